/*
 * Lists the saved past purchases kept in a cache file named past_purchases. The file holds JSON
 * objects separated by semicolons, and each one becomes a list item. Tapping an item opens
 * ReceiptView with that item's raw JSON and closes this screen.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.adapters.PastPurchasesAdapter;
import com.norsarel.conveniencego.util.PastPurchaseItem;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PastPurchases extends CongoBaseActivity
{
    private final String TAG = PastPurchases.class.getSimpleName();
    
    private ListView listView;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        if(congoContext.isRegisteredSDK())
        {
          setContentView(R.layout.past_purchases);
          
          listView = (ListView) findViewById(R.id.list_view);
          
          loadPastPurchases();
        }
    }
    
    private void loadPastPurchases()
    {
        // Only an existing file is read; with none, the list stays empty and has no adapter.
        String filepath = getCacheDir() + "/past_purchases";
        if (new File(filepath).exists())
        {
            File file = new File(filepath);
            try
            {
                InputStream in = new BufferedInputStream(new FileInputStream(file));
                BufferedReader r = new BufferedReader(new InputStreamReader(in));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null)
                {
                    // Lines are joined with no separator, so records must be split by ';' and not
                    // by line.
                    builder.append(line);
                }
                if(in != null)
                {
                    in.close();
                }
                
                // An empty file splits into one empty string; that string fails to parse as JSON,
                // and the exception leaves the list without an adapter.
                final String[] purchases = builder.toString().split(";");
                List<PastPurchaseItem> ppis = new ArrayList<PastPurchaseItem>();
                for (int i = 0; i < purchases.length; i++)
                {
                    // One malformed record throws and aborts the whole list, not just that item.
                    ppis.add(new PastPurchaseItem(new JSONObject(purchases[i])));
                }
                
                listView.setAdapter(new PastPurchasesAdapter(this, ppis));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
    
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
                    {
                        Intent i = new Intent(PastPurchases.this, ReceiptView.class);
                        // Items are added in file order, so the list position indexes the same raw
                        // record in purchases.
                        i.putExtra("pastPurchaseJson", purchases[position]);
                        i.putExtra("isPastPurchase", true);
                        startActivity(i);
                        finish();
                    }
                
                });
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    protected void onStart()
    {
      super.onStart();
      
      // Unregistered SDKs skip the view event, matching onCreate, which skips its layout for them.
      if(congoContext.isRegisteredSDK())
      {
          congoAnalytics.sendView(CongoAnalyticsConfig.CongoView.PAST_PURCHASES);
      }

    }
    
}

package com.norsarel.conveniencego.payatpos.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.congo.service.ICongoService;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.util.ImageUtil;
import com.norsarel.conveniencego.util.VersionString;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Process-wide cache of barcode images, looked up in memory, then in the database, then from the
 * server.
 */
public class PayAtPOSCache {
	private final static String TAG = "PayAtPOSCache";
	private static PayAtPOSCache instance;
	final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	/**
	 * One eighth of the heap, in kilobytes; a 64 MB heap gives 65536 KB, so 8192 KB of bitmaps.
	 */
	final int cacheSize = maxMemory / 8;
	private Context context;
	private LruCache<String, Bitmap> mMemoryCache;
	RewardManager rewardManager;
	PaymentManager paymentManager;
	
	private PayAtPOSCache(Context context){
		this.context = context.getApplicationContext();
		
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize){
		    // Returns each bitmap's size in kilobytes to match cacheSize. getByteCount needs API
		    // 12, so older versions use rowBytes times height; 400 rows of 1600 bytes count as
		    // 625.
		    @Override
		    protected int sizeOf(String key, Bitmap bitmap) {
		        // The cache size will be measured in kilobytes rather than
		        // number of items.
		        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? bitmap.getByteCount() / 1024: bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		    }
		};
	}
	
	/**
	 * Not synchronized; the Context from the first call is the only one used, and only as its
	 * application context.
	 */
	public static PayAtPOSCache getInstance(Context context){
		if(instance == null){
			instance = new PayAtPOSCache(context);
		}
		return instance;
	}
	
	//********* Public method ***************************
	public void onGetBarcodeImage(ICard card, PayAtPOSCacheListener listener){
		// The managers are fetched on every request because checkDB and checkServer use them; if
		// this fails they keep their earlier values, which may be null.
		try {
			rewardManager = RewardManager.getInstance(context);
			paymentManager = PaymentManager.getInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		GetBarCodeImage getBarCodeImage 
				= new GetBarCodeImage(card, listener);
		
		getBarCodeImage.execute();
	}

	/**
	 * Skips the memory and database lookups and always asks the server again.
	 */
	public void onForceUpdate(ICard card, PayAtPOSCacheListener listener){
		try {
			rewardManager = RewardManager.getInstance(context);
			paymentManager = PaymentManager.getInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		GetBarCodeImage getBarCodeImage 
				= new GetBarCodeImage(card, listener, true);
		getBarCodeImage.execute();
	}
	
	//*************Public interface************************
	/**
	 * An interface for how to handle image results
	 *
	 */
	public static interface PayAtPOSCacheListener{
		public void foundImage(Drawable d);
	}
	/**
	 * Finds one card's barcode on a background thread and gives the result, or null, to the
	 * listener on the UI thread.
	 */
	public class GetBarCodeImage extends AsyncTask<Void, Integer, Drawable> {
		//**************Private properties ************************************
		private ICard card;
		private PayAtPOSCacheListener listener;
		private Exception exception;
		private boolean forceFromSever = false;

		//***************** Constructors ****************************************
		/**
		 * Constructor that can force a server call
		 * @param card
		 * @param listener
		 * @param forceFromSever
		 */
		public GetBarCodeImage(ICard card, PayAtPOSCacheListener listener, boolean forceFromSever) {
			this.card = card;
			this.listener = listener;
			this.forceFromSever = forceFromSever;
		}
		/**
		 * Constructor for not forcing from server
		 * @param card
		 * @param listener
		 */
		public GetBarCodeImage(ICard card, PayAtPOSCacheListener listener) {
			this.card = card;
			this.listener = listener;
			this.forceFromSever = false;
		}
		//*********** Protected Async task methods *******************
		@Override
		protected Drawable doInBackground(Void... params) {
			return findImage();
		}

		@Override
		protected void onPostExecute(Drawable d) {
			if(listener != null){
				listener.foundImage(d);
			}
		}
		//*******************Lookup methods *************************************
		/**
		 * Looks in memory, then the database, then the server, unless a server call is forced
		 * @return
		 */
		public Drawable findImage() {
			Drawable retVal = null;
			if (!forceFromSever) {
				retVal = checkMemory();
				if (retVal == null) {
					retVal = checkDB();
				}
				
				if (retVal == null) {
					retVal = checkServer();
				}
			}
			else {
				retVal = checkServer();
			}

			return retVal;
		}

		
		/**
		 * Check to see if the image is in the cache
		 * @return
		 */
		private Drawable checkMemory(){
			Drawable retVal = null;
			Bitmap bitmap = getBitmapFromMemCache();
			if(bitmap != null)
				retVal = new BitmapDrawable(context.getResources() , bitmap);
			return retVal;
		}
		
		public Bitmap getBitmapFromMemCache() {
			// Cache entries are keyed by card number, while the database uses the card id.
			return mMemoryCache.get(card.getCardNumber());
		}
		
		
		public void addBitmapToMemoryCache(Bitmap bitmap){
			// An existing entry is replaced, so a forced server fetch stores the newer bitmap in
			// memory.
			if(getBitmapFromMemCache() != bitmap){
				mMemoryCache.put(card.getCardNumber(), bitmap);
			}
		}
		
		/**
		 * Check to see if we have stored the image in the database
		 * @return
		 */
		private Drawable checkDB() {
			// Only PaymentCard and RewardCard are looked up; other card types return null. Any
			// exception also returns null.
			byte[] imageArray = null;
			Drawable retVal = null;
			try{
				if(card instanceof PaymentCard){
					imageArray = paymentManager.getPaymentImageDB(card.getId());
					
					if(imageArray !=null){
						Bitmap imageBitMap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
						
						if(imageBitMap != null){
							retVal = new BitmapDrawable(context.getResources(), imageBitMap);
							addBitmapToMemoryCache(imageBitMap);	// Make sure to cache it
						}
					}
				}else if(card instanceof RewardCard){
					imageArray = rewardManager.getRewardImageDB(card.getId());
					
					if(imageArray !=null){
						Bitmap imageBitMap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
						if(imageBitMap != null){
							retVal = new BitmapDrawable(context.getResources(), imageBitMap);
							addBitmapToMemoryCache(imageBitMap);	// Make sure to cache it
						}
					}
				}
			}catch(Exception e){
				
			}
			return retVal;
		}

		/**
		 * This method will get the barcode from Congo.
		 * It will also cache the barcode and store it in the database
		 * @return
		 */
		private Drawable checkServer() {
			CongoContext congoContext = null;
			ICongoService service = null;
			Drawable dd =null;
			Bitmap bitmap = null;
			try{
				InputStream is= null;
				congoContext = CongoContext.getInstance();
				service = congoContext.getService();
				
				// The barcode is requested at the size ImageUtil picks for this context.
				ImageUtil.ImageSize is1 = ImageUtil.getImageSize(context);
				
				if(card instanceof RewardCard){	
					is = service.getLoyaltyBarcode(card.getCardNumber(), is1.getImageWidth(), 
					is1.getImageHeight(), VersionString.getVersionString(), VersionString.getSequenceNumber());
					
					}
				else if(card instanceof PaymentCard){	
						
					is = service.getPaymentBarcode(card.getCardNumber(), is1.getImageWidth(), 
					is1.getImageHeight(), VersionString.getVersionString(), VersionString.getSequenceNumber());
				
				}
				if(is !=null){				
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();

					int nRead;
					// Reads the stream in 16 KB chunks until the end, so the whole image is
					// buffered before it is decoded.
					byte[] data = new byte[16384];

					while ((nRead = is.read(data, 0, data.length)) != -1) {
						buffer.write(data, 0, nRead);
					}

					buffer.flush();

					byte[] bitMapData = buffer.toByteArray();
					bitmap = BitmapFactory.decodeByteArray(bitMapData, 0, bitMapData.length);
					dd = new BitmapDrawable(context.getResources(), bitmap);
					is.close();
					addBitmapToMemoryCache(bitmap);
					
					// Convert the bitmap to PNG
				    ByteArrayOutputStream stream = new ByteArrayOutputStream();
				    // Stored again as PNG at quality 100 (PNG ignores quality), so the database
				    // copy is lossless whatever the server sent.
				    bitmap.compress(Bitmap.CompressFormat.PNG , 100, stream);
				    byte[] byteArray = stream.toByteArray();
					// Store the image in the database
					if(card instanceof PaymentCard){
						paymentManager.savePaymentImage(card.getId(), byteArray);
					}else if(card instanceof RewardCard){
						rewardManager.saveRewardImage(card.getId(), byteArray);
					}
					
				
				}else{
					dd=null;
				}
				
			}catch(Exception e){
				// Any failure, including a null bitmap that cannot be decoded, gives the listener
				// null.
				exception = e;
				dd=null;
			}
			return dd;
		}

		
		}
}

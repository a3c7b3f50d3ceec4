/*
 * SAX handler that builds a ManifestData from the manifest XML. startElement clears the per-File
 * fields whenever a File opens, and characters collects element text into one shared buffer.
 * endElement then parses that buffered text according to the element that just closed. When a File
 * closes, its collected fields become one entry. A number or date that cannot be parsed is
 * rethrown as SAXException, which ends the parse.
 */
package com.norsarel.conveniencego.handler;

import com.norsarel.conveniencego.util.ManifestData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the GetContentManifest reply into a ManifestData, one entry per File:
 * <pre>
 * &lt;ContentManifest&gt;
 *   &lt;File&gt;&lt;FileName&gt;background.jpg&lt;/FileName&gt;&lt;FileSize&gt;20480&lt;/FileSize&gt;
 *     &lt;FileTime&gt;2014-03-01T10:00:00&lt;/FileTime&gt;&lt;UploadTime&gt;2014-03-02T08:30:00&lt;/UploadTime&gt;&lt;/File&gt;
 * &lt;/ContentManifest&gt;
 * </pre>
 * The times (yyyy-MM-dd'T'HH:mm:ss in the device's zone, as in CongoParserImpl) are stored as
 * milliseconds since the epoch, so FileManagerTask can compare UploadTime with its last download.
 */
public class ManifestDataHandler extends DefaultHandler {
    private final String TAG = ManifestDataHandler.class.getSimpleName();

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    private ManifestData data = new ManifestData();
    private StringBuilder text = new StringBuilder();

    private String fileName;
    private int fileSize;
    /**
     * Boxed so that a File without FileTime or UploadTime passes null to addFile rather than 0.
     */
    private Long fileTime;
    private Long uploadTime;

    public ManifestData getData() {
        return data;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (elementName(localName, qName).equals("File")) {
            // Clearing here keeps values from the previous File from leaking into a File that
            // lacks some children; a missing FileSize stays 0.
            fileName = null;
            fileSize = 0;
            fileTime = null;
            uploadTime = null;
        }
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String name = elementName(localName, qName);
        // Trim drops the whitespace around pretty-printed text, so "\n  20480 " parses as 20480.
        String value = text.toString().trim();
        try {
            if (name.equals("FileName")) {
                fileName = value;
            } else if (name.equals("FileSize")) {
                fileSize = Integer.parseInt(value);
            } else if (name.equals("FileTime")) {
                fileTime = dateFormat.parse(value).getTime();
            } else if (name.equals("UploadTime")) {
                uploadTime = dateFormat.parse(value).getTime();
            } else if (name.equals("File") && fileName != null) {
                data.addFile(fileName, fileSize, fileTime, uploadTime);
            }
        } catch (NumberFormatException e) {
            // For example, FileSize "20 KB" fails parseInt, and the parse stops with this
            // exception.
            throw new SAXException(e);
        } catch (ParseException e) {
            throw new SAXException(e);
        }
        // Clearing here keeps a child's text out of its parent's closing tag.
        text.setLength(0);
    }

    private static String elementName(String localName, String qName) {
        // Without namespace processing, only qName is filled in.
        return (localName == null || localName.length() == 0) ? qName : localName;
    }
}

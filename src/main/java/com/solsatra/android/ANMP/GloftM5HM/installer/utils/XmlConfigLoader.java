/*
 * Loads the configuration from the raw resource R.raw.b through a SAX reader that the constructor
 * sets up once, then keeps the handler's result in config. Exceptions at every stage are
 * swallowed, so config may stay null.
 */
package com.solsatra.android.ANMP.GloftM5HM.installer.utils;

import android.content.Context;

import com.solsatra.android.ANMP.GloftM5HM.R;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XmlConfigLoader
{
	private SAXParserFactory parserFactory;
	private SAXParser saxParser;
	private XMLReader xmlReader;
	private XmlConfigHandler handler;
  
    private ConfigData config = null;

    public XmlConfigLoader() {
        try {
            parserFactory = SAXParserFactory.newInstance();
            saxParser = parserFactory.newSAXParser();
            xmlReader = saxParser.getXMLReader();
            handler = new XmlConfigHandler();
            xmlReader.setContentHandler(handler);
        }
        catch (Exception e) {}
    }

    private void parseSource(InputSource source) {
        try {
            xmlReader.parse(source);
        } catch (Exception e) {}
    }

    public void load(Context context) {
        // Try-with-resources closes the stream. Because parseSource hides parse errors, config is
        // still read from the handler after a failed parse.
        try (InputStream in = context.getResources().openRawResource(R.raw.b)) {
            parseSource(new InputSource(in));
            config = this.handler.getConfig();
        } catch (Exception e) {}
    }
}

/*
 * Holds one journey's details and its list of routes, plus an Android Context used only for XML
 * loading. A journey is built either from explicit values or from a Context. In the second case,
 * loadData parses the bundled data.xml asset with SAX and hands this journey to
 * JourneyLoadingHandler as the object the parse fills. addItem appends routes to items.
 */
package com.example.myjourney.models;

import android.content.Context;
import android.util.Log;

import com.example.myjourney.helpers.JourneyLoadingHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Journey {

	public long id;
	public String description;
	public String destination;
	public String startDate;
	public String endDate;
	public double latitude, longitude;
	public float zoomLevel;
	public String remark, note;

	/**
	 * Routes keep the order in which addItem receives them.
	 */
	public List<JourneyRoute> items = new ArrayList<JourneyRoute>();

	private Context _context;
	private final String DATA_FILE = "data.xml";

	public Journey(long id, String description, String destination,
			String startDate, String endDate, double latitude, double longitude, float zoomLevel,
			String remark, String note) {
		this.id = id;
		this.description = description;
		this.destination = destination;
		this.startDate = startDate;
		this.endDate = endDate;
		this.latitude = latitude;
		this.longitude = longitude;
		this.zoomLevel = zoomLevel;
		
		this.remark = remark;
		this.note = note;
	}

	// Constructor used when the journey is loaded from the bundled XML asset.
	public Journey(Context context) {
		_context = context;
	}

	/**
	 * Needs the Context constructor, because the asset is opened through _context. Parser setup
	 * errors and SAX errors are logged and swallowed, while I/O errors from opening or reading the
	 * asset propagate to the caller.
	 */
	public void loadData() throws IOException {
		try {
			SAXParserFactory spf = SAXParserFactory
					.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// try-with-resources closes the asset stream even when parsing throws.
			try (InputStream instream = _context.getAssets().open(DATA_FILE)) {
				JourneyLoadingHandler myXMLHandler = new JourneyLoadingHandler(this);
				xr.setContentHandler(myXMLHandler);
				xr.parse(new InputSource(instream));
			}

		} catch (ParserConfigurationException pce) {
			Log.e("SAX XML", "sax parse error", pce);

		} catch (SAXException se) {
			Log.e("SAX XML", "sax error", se);
		}

	}

	public void addItem(JourneyRoute item) {
		items.add(item);
	}

}

/*
 * SAX handler that fills a given Journey with route items read from XML. Opening tags set
 * in-element flags and create an item, expense or photo; closing tags clear the flags, attach the
 * finished expense or photo to the current item, and add the item to the journey. Text is trimmed
 * and stored only while inside an item, on the field picked by the first set flag in a fixed
 * order.
 */
package com.example.myjourney.helpers;

import com.example.myjourney.models.Journey;
import com.example.myjourney.models.JourneyRoute;
import com.example.myjourney.models.JourneyRoutePhoto;
import com.example.myjourney.models.RouteExpense;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class JourneyLoadingHandler extends DefaultHandler {
	private boolean _inDescription;
	private boolean _inRemark;
	private boolean _inStartDate;
	private boolean _inEndDate;
	private boolean _inStartTime;
	private boolean _inEndTime;
	private boolean _inItem;
	private boolean _inExpenses;
	private boolean _inExpense;
	private boolean _inPhotos;
	private boolean _inPhoto;

	private Journey _journey;
	private JourneyRoute _item;
	private JourneyRoutePhoto _photo;
	private RouteExpense _expense;

	public JourneyLoadingHandler(Journey journey) {
		_journey = journey;
	}
    
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		// Elements are matched by localName, which SAX parsers fill only when namespace processing
		// is on; expense and photo elements must sit inside an item, since their end tags add to
		// the current item.
		if (localName.equals("item")) {
			_inItem = true;
			_item = new JourneyRoute();
		} else if (localName.equals("starttime")) {
			_inStartTime = true;
		} else if (localName.equals("endtime")) {
			_inEndTime = true;
		} else if (localName.equals("description")) {
			_inDescription = true;
		} else if (localName.equals("remark")) {
			_inRemark = true;
		} else if (localName.equals("expenses")) {
			_inExpenses = true;
		} else if (localName.equals("expense")) {
			_inExpense = true;
			// A missing or non-numeric id, unit or qty makes the parse throw and stops the
			// document; the description is filled later from the element's text, and the other
			// slots get -1 or empty strings.
			_expense = new RouteExpense(
					Integer.parseInt(attributes.getValue("id")),
					-1, 
					"", 
					attributes.getValue("category"), 
					Double.parseDouble(attributes.getValue("unit")),
					Double.parseDouble(attributes.getValue("qty")), 
					"", 
					"", 
					attributes.getValue("remark")
				);
		} else if (localName.equals("photos")) {
			_inPhotos = true;
		} else if (localName.equals("photo")) {
			_inPhoto = true;
			_photo = new JourneyRoutePhoto();
		}
  }

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		// Each object is added at its end tag, so an item joins the journey only after its
		// expenses and photos are attached.
		if (localName.equals("item")) {
			_journey.addItem(_item);
			_item = null;
			_inItem = false;
		} else if (localName.equals("starttime")) {
			_inStartTime = false;
		} else if (localName.equals("endtime")) {
			_inEndTime = false;
		} else if (localName.equals("description")) {
			_inDescription = false;
		} else if (localName.equals("remark")) {
			_inRemark = false;
		} else if (localName.equals("expenses")) {
			_inExpenses = false;
		} else if (localName.equals("expense")) {
			_item.addExpense(_expense);
			_expense = null;
			_inExpense = false;
		} else if (localName.equals("photos")) {
			_inPhotos = false;
		} else if (localName.equals("photo")) {
			_item.addPhoto(_photo);
			_photo = null;
			_inPhoto = false;
		}
  }

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		String chars = new String(ch, start, length);
		chars = chars.trim();
		
		// Flags are tested in a fixed order, so time, description and remark fields take
		// precedence over expense and photo text; text outside an item, including journey-level
		// text, is dropped.
		if (_inItem) { 
			if (_inStartTime)
				_item.startTime = chars;
			else if (_inEndTime)
				_item.endTime = chars;
			else if (_inDescription)
				_item.description = chars;
			else if (_inRemark)
				_item.remark = chars;
			else if (_inExpense)
				_expense.description = chars;
			else if (_inPhoto)
				_photo.path = chars;
		}
	}	
}

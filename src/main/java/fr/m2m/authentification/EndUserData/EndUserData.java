/*
 * Holds an end user's contact details plus free-form extra fields, and moves them between memory,
 * XML files and an API payload. saveToFile writes the object with java.beans.XMLEncoder.
 * createFromFile reads a file back, choosing between the XMLEncoder-layout parser (createFromXml)
 * and an older-layout parser (createFromDeprecatedXml) by testing the path against the version
 * string. Both parsers walk a StAX stream by hand rather than decoding beans, and fill a fresh
 * instance through its setters. toApiXml flattens the fields into a key/value map for
 * LicenseLibrary.
 */
package fr.m2m.authentification.EndUserData;

import fr.m2m.capture.license.LicensingUtil;

import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Hashtable;

import javax.xml.XMLConstants;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import unnamed.LicenseLibrary;

public class EndUserData  {
	/**
	 * Version tag that createFromFile looks for in the lowercased file path to pick a parser.
	 */
	private static String version = ".revA";
	private String firstName;
	private String lastName;
	private String companyName;
	private String email;
	private String telephone;
	/**
	 * Extra key/value pairs. The constructor and setExtraFields store a copy of the given table,
	 * while getExtraFields hands out this table itself.
	 */
	private Hashtable<String, String> extraFields;

	/**
	 * No-argument constructor used by XMLEncoder and by the readers, which then fill the fields
	 * through the setters.
	 */
	public EndUserData() {
		
	}
	
	public static String getVerions(){
		return version;
	}
	
	public EndUserData(
		String firstName,
		String lastName,
		String companyName,
		String email,
		String telephone, 		
		Hashtable<String, String> extraFields) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.companyName = companyName;
		this.email = email;
		this.telephone = telephone;
		this.extraFields=new Hashtable<String, String> (extraFields);
	}
	
	/**
	 * The copy goes through the constructor, so the clone gets its own extraFields table while
	 * sharing the immutable strings.
	 */
	@Override
	public EndUserData clone() {
		return new EndUserData(
				this.firstName,
				this.lastName,
				this.companyName,
				this.email,
				this.telephone,
				this.extraFields);
	}
		
	/**
	 * Compares the five text fields ignoring case and ignores extraFields. Objects of different
	 * runtime classes, subclasses included, are never equal. Example: first names "Ana" and "ANA"
	 * with all other fields equal compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
		    return true;
		}
	        
	    if (obj == null) {
	    	return false;
	    }

	    if (!this.getClass().equals(obj.getClass())) {
	    	return false;
	    }

	    EndUserData data = (EndUserData) obj;
	    
	    return 
	    	firstName.equalsIgnoreCase(data.firstName) && 
			lastName.equalsIgnoreCase(data.lastName) &&
			companyName.equalsIgnoreCase(data.companyName) &&
			telephone.equalsIgnoreCase(data.telephone) &&
			email.equalsIgnoreCase(data.email);		
	}
	
	public void setFirstName(
		String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(
		String lastName) {
		this.lastName = lastName;
	}

	public void setCompanyName(
		String companyName) {
		this.companyName = companyName;
	}

	public void setEmail(
		String email) {
		this.email = email;
	}

	public void setTelephone(
		String telephone) {
		this.telephone = telephone;
	}

	public void setExtraFields(Hashtable<String, String> extraFields) {
		this.extraFields = new Hashtable<String, String>(extraFields);
	}
	
	public String getFirstName() {
		return firstName;
	}
	
	public String getLastName() {
		return lastName;
	}
	
	public String getEmail() {
		return email;
	}
	
	public String getCompanyName() {
		return companyName;
	}
	
	public String getTelephone() {
		return telephone;
	}
	
	public Hashtable<String, String> getExtraFields() {		
		return extraFields;
	}
        
        public void saveToFile(String filePath)
        {
            // Checked before writing, because PrintWriter creates the file and afterwards its
            // existence could no longer show whether it was new.
            boolean newFile = !(new File(filePath)).exists();
            ByteArrayOutputStream  os = new ByteArrayOutputStream ();
            XMLEncoder encoder = new XMLEncoder(os);
            // XMLEncoder serializes the bean through its getter/setter pairs into the in-memory
            // buffer. Closing it flushes the closing tags before the bytes are read.
            encoder.writeObject(EndUserData.this);
            encoder.close();
            PrintWriter writer;
            try {
                writer = new PrintWriter(filePath, "UTF-8");
                writer.println(new String(os.toByteArray()));               
                writer.close();
                
                // Sharing permissions are granted only when this call created the file, once for
                // the "Users" group name and once for "Utilisateurs".
                if(newFile)
                {
                    LicensingUtil.filesSharingPermissions(filePath, "Users");
                    LicensingUtil.filesSharingPermissions(filePath, "Utilisateurs");
                }
            } catch (FileNotFoundException | UnsupportedEncodingException e) {
               // Checked exceptions are rethrown unchecked, so callers see file errors as
               // RuntimeException.
               throw new RuntimeException(e);
            }
        }


        /**
         * Skips forward to the next <string> start element and returns its text. Returns an empty
         * string when the stream ends first.
         */
        private static String getElementText(XMLStreamReader r)
        		throws XMLStreamException {   		

            while (r.hasNext()) {
                int event = r.next();
                switch (event) {
	                case XMLStreamReader.START_ELEMENT:
	                	if (r.getLocalName().equals("string"))
	                		return r.getElementText();
	                    break;
                }
    	    }   
        	
        
        	return "";
        }

        /**
         * Parser for the older layout: each <void> whose first attribute is property= names a
         * field, and the field's value is the text of the next <string> element.
         */
        private static EndUserData readDocument(XMLStreamReader r) throws XMLStreamException {
        	EndUserData endUserData = new EndUserData();
        	// extraFields starts empty because the "extraFields" case below reads nothing; the
        	// entries stay in the stream and the loop passes over them.
        	endUserData.setExtraFields(new Hashtable<String, String> ());
        	
        	while (r.hasNext()) {
                int event = r.next();
                switch (event) {
	                case XMLStreamReader.START_ELEMENT:
	                	switch (r.getLocalName()) {	                			
	                		case "void":
	                			// Only the first attribute is inspected, so a property attribute
	                			// in any other position is ignored.
	                			if (r.getAttributeLocalName(0).equals("property")) {
	                				switch (r.getAttributeValue(0)) {
	                				case "companyName": 
	                					endUserData.setCompanyName(getElementText(r));
	                					break;
	                				case "email":
	                					endUserData.setEmail(getElementText(r));
	                					break;
	                				case "extraFields":
	                					break;
	                				case "firstName":
	                					endUserData.setFirstName(getElementText(r));
	                					break;
	                				case "lastName": 
	                					endUserData.setLastName(getElementText(r));
	                					break;
	                				case "telephone":
	                					endUserData.setTelephone(getElementText(r));
	                					break;
	                				}
	                			}
	                			break;
	                	}
	                	break;
	                
	            }
	        }
        	return endUserData;
        }

        /**
         * Collects text up to the closing </string> and leaves the reader there. XMLEncoder writes
         * some characters as <char code=.../>. Integer.decode accepts decimal, 0x or # hex forms,
         * so code="#41" appends 'A'.
         */
        private static String readStringContent(XMLStreamReader r) throws XMLStreamException {
        	StringBuilder sb = new StringBuilder();
        	while (r.hasNext()) {
        		int event = r.next();
        		switch (event) {
        			case XMLStreamReader.CHARACTERS:
        			case XMLStreamReader.CDATA:
        			case XMLStreamReader.SPACE:
        				sb.append(r.getText());
        				break;
        			case XMLStreamReader.START_ELEMENT:
        				if (r.getLocalName().equals("char")) {
        					String code = r.getAttributeValue(null, "code");
        					if (code != null)
        						sb.append((char) Integer.decode(code).intValue());
        				}
        				break;
        			case XMLStreamReader.END_ELEMENT:
        				if (r.getLocalName().equals("string"))
        					return sb.toString();
        				break;
        		}
        	}
        	return sb.toString();
        }

        /**
         * Reads one encoded value starting at the next element: <string> yields its content,
         * <null> yields null, and a stream that ends first yields an empty string.
         */
        private static String readEncodedString(XMLStreamReader r) throws XMLStreamException {
        	while (r.hasNext()) {
        		int event = r.next();
        		if (event == XMLStreamReader.START_ELEMENT) {
        			if (r.getLocalName().equals("string"))
        				return readStringContent(r);
        			if (r.getLocalName().equals("null"))
        				return null;
        		}
        	}
        	return "";
        }

        /**
         * Reads the Hashtable written for extraFields, starting just after the property's <void>
         * start tag. depth begins at 1 for that open tag, rises on each start tag and falls on
         * each end tag, and the loop stops once the property's closing tag brings it to zero. Each
         * <void method="put"> supplies a key, then a value. Pairs with a null side are dropped,
         * since Hashtable rejects null.
         */
        private static Hashtable<String, String> readEncodedTable(XMLStreamReader r) throws XMLStreamException {
        	Hashtable<String, String> table = new Hashtable<String, String>();
        	int depth = 1;
        	while (r.hasNext() && depth > 0) {
        		int event = r.next();
        		if (event == XMLStreamReader.START_ELEMENT) {
        			depth++;
        			if (r.getLocalName().equals("void") && "put".equals(r.getAttributeValue(null, "method"))) {
        				String key = readEncodedString(r);
        				String value = readEncodedString(r);
        				if (key != null && value != null)
        					table.put(key, value);
        			}
        		} else if (event == XMLStreamReader.END_ELEMENT) {
        			depth--;
        		}
        	}
        	return table;
        }

        /**
         * Parser for the XMLEncoder layout. Each <void property="..."> start tag selects a setter,
         * and the value reader consumes the element's content so the scan resumes after it.
         * Unknown property names are skipped.
         */
        private static EndUserData readEncodedDocument(XMLStreamReader r) throws XMLStreamException {
        	EndUserData endUserData = new EndUserData();
        	while (r.hasNext()) {
        		int event = r.next();
        		if (event != XMLStreamReader.START_ELEMENT || !r.getLocalName().equals("void"))
        			continue;
        		String property = r.getAttributeValue(null, "property");
        		if (property == null)
        			continue;
        		switch (property) {
        			case "companyName":
        				endUserData.setCompanyName(readEncodedString(r));
        				break;
        			case "email":
        				endUserData.setEmail(readEncodedString(r));
        				break;
        			case "extraFields":
        				endUserData.setExtraFields(readEncodedTable(r));
        				break;
        			case "firstName":
        				endUserData.setFirstName(readEncodedString(r));
        				break;
        			case "lastName":
        				endUserData.setLastName(readEncodedString(r));
        				break;
        			case "telephone":
        				endUserData.setTelephone(readEncodedString(r));
        				break;
        		}
        	}
        	return endUserData;
        }

        public static EndUserData createFromXml(String content) throws XMLStreamException, IOException {
        	XMLInputFactory factory = XMLInputFactory.newInstance();
        	// External entities are refused, and the empty string for ACCESS_EXTERNAL_DTD allows
        	// no protocol for fetching external DTDs.
        	factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        	factory.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");

    		XMLStreamReader sr = factory.createXMLStreamReader(new StringReader(content));
    		EndUserData data = readEncodedDocument(sr);
    		sr.close();
      		return data;		
        }  
        
        public static EndUserData createFromDeprecatedXml(String content) throws XMLStreamException, IOException {
        	XMLInputFactory factory = XMLInputFactory.newInstance();
        	// no DTDs or external entities in user data files
        	factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        	factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        
    		InputStream is = new ByteArrayInputStream(content.getBytes());
    		
    		XMLStreamReader sr = factory.createXMLStreamReader(is, "UTF-8");

    		EndUserData endUserData = readDocument(sr);
    		
    		sr.close();
    		is.close();

    		return endUserData;		
        }  
        
        /**
         * Returns null for a missing path or a directory. Otherwise it decodes the file as UTF-8
         * and parses it.
         */
        public static EndUserData createFromFile(String path) throws XMLStreamException, IOException {
        	EndUserData euData=null;
        	
            File file=new File(path);
            if (file.exists()==false || file.isDirectory()) return null;
            
               
            String content = new String (Files.readAllBytes(Paths.get(file.getAbsolutePath())), Charset.forName("UTF-8"));
        
            // The lowercased path is searched for the version string. A match selects
            // createFromXml, anything else createFromDeprecatedXml.
            if (path.toLowerCase().contains(getVerions())) 
            	euData =createFromXml(content);
            else
            	euData =createFromDeprecatedXml(content);
            
            return euData;
        }

        public String toApiXml()
        {
        	// Standard fields go in first under fixed API keys, so an extra field that shares one
        	// of those keys, such as "email", overwrites the standard value.
        	HashMap<String, String> map = new HashMap<String, String>();
        	map.put("firstname", this.firstName);
        	map.put("lastname", this.lastName);
        	map.put("company", this.companyName);
        	map.put("email", this.email);
        	map.put("telephone", this.telephone);
        	
        	if(!this.extraFields.isEmpty())
        	{
        		for (Object k : this.extraFields.keySet())
	                map.put((String)k, this.extraFields.get(k));
        	}

        	// The flattened map is serialized by LicenseLibrary.toXml under the name "clientinfo".
        	return LicenseLibrary.toXml(map, "clientinfo");
        }
}

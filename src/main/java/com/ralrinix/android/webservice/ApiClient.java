/*
 * Wraps each remote SOAP operation of the bank web service as one method. Each method fills a
 * request with named parameters, sends it through an HTTP transport to the endpoint held in
 * basePath, and reads the reply field by field into app beans or a string. getInstance is the only
 * way to obtain the object and is also what sets that endpoint. Every method catches any
 * exception, whether from the network, a cast or number parsing, and returns null instead. So a
 * null result means failure, while an empty list means the service returned no rows.
 */
package com.ralrinix.android.webservice;

import android.content.res.Resources;

import com.ralrinix.android.beans.AlertMsg;
import com.ralrinix.android.beans.Annotation;
import com.ralrinix.android.beans.Currency;
import com.ralrinix.android.beans.District;
import com.ralrinix.android.beans.Nation;
import com.ralrinix.android.beans.Version;
import com.ralrinix.android.util.PropertiesLoader;

import java.util.LinkedList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ApiClient {
	
	/**
	 * One instance is created at class load and shared by all callers; it keeps no per-call state
	 * of its own.
	 */
	private static final ApiClient instance = new ApiClient();
	/**
	 * Static and reassigned on each getInstance call, so the endpoint read last applies to every
	 * holder of the instance; before the first call it is null.
	 */
	private static String basePath = null;
	
	
	private ApiClient() {
		super();
	}
	
	
	
	/**
	 * Reads the service URL from the given resources on every call and always returns the same
	 * instance.
	 */
	public final static ApiClient getInstance(Resources r){
		basePath = PropertiesLoader.getServiceWsdlUrl(r);
		
		return  instance;
	}
	
	/**
	 * Sends the app's version, token, secret code, language and device type, and maps the single
	 * returned object into a Version. The response is taken with getResponse, which yields the
	 * first element of the reply body rather than the whole body.
	 */
	public final Version checkVersion(String current_version, String app_token, String secretCode, String lang, String device_type){
		Version version = null;
		
		try {
			// Every call uses this same namespace, with the operation name as the second argument.
			SoapObject request = new SoapObject("http://webservice.mobile.bank.example", "checkVersionLanguageDevice");

			// Property which holds input parameters
			request.addProperty("current_version", current_version);
			request.addProperty("app_token", app_token);
			request.addProperty("secret_code", secretCode);
			request.addProperty("lang", lang);
			request.addProperty("device_type", device_type);

			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
			envelope.bodyOut = request;
			
			// Create HTTP call object
			HttpTransportSE androidHttpTransport = new HttpTransportSE(basePath);

			// Invoke web service
			androidHttpTransport.call(null, envelope);
			// Get the response
			SoapObject response = (SoapObject) envelope.getResponse();

			version = new Version();
			
			// A missing or non-numeric id throws here, and the catch turns the whole result into
			// null rather than a partly filled Version.
			version.setId(Integer.parseInt(response.getPropertyAsString("id")));
			version.setMessageZhCn(response.getPropertyAsString("message_zh_cn"));
			version.setMessageZhTw(response.getPropertyAsString("message_zh_tw"));
			version.setMessageEn(response.getPropertyAsString("message_en"));
			version.setVersionCode(response.getPropertyAsString("version_code"));
			

		} catch (Exception e) {
			version = null;
		}
		
		return version;
	}
	
	
	/**
	 * Sends the table, filterString, clientUpdateTime and cnt, and returns the first property of
	 * the reply body as text with its last two characters removed.
	 */
	public final String checkUpdate(String table, String filterString, String clientUpdateTime, int cnt){
		String jsonStr = null;
		try {
		
			SoapObject request = new SoapObject("http://webservice.mobile.bank.example", "checkUpdate");
			
			request.addProperty("table", table);
			request.addProperty("filterString", filterString);
			request.addProperty("clientUpdateTime", clientUpdateTime);
			request.addProperty("cnt", Integer.valueOf(cnt));
			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
			
			envelope.bodyOut = request;
			
			HttpTransportSE androidHttpTransport = new HttpTransportSE(basePath);
			
			androidHttpTransport.call(null, envelope);
			
			SoapObject response = (SoapObject) envelope.bodyIn;
			PropertyInfo result = new PropertyInfo();
			// Only property zero of the reply body is read; it is cast to a primitive below, so a
			// complex value there fails the cast and yields null.
			response.getPropertyInfo(0, result);
			
			SoapPrimitive ret = (SoapPrimitive) result.getValue();
			
			
			// Trims two characters from the end, so a reply of "abcde" becomes "abc"; a reply
			// shorter than two characters throws and returns null.
			jsonStr = ret.toString().substring(0, ret.toString().length()-2);
			
		} catch (Exception e) {
			jsonStr = null;
		}

		
	    return jsonStr;
	}
	
	
	
	/**
	 * Fetches all nations and builds one Nation per property of the reply body, in reply order;
	 * the list is raw-typed and holds Nation objects.
	 */
	public final List getNations(){
		List nations = null;
		Nation nation = null;
		
		try {
			
			SoapObject request = new SoapObject("http://webservice.mobile.bank.example", "getNation");
			
			
			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
			envelope.bodyOut = request;
			
			// Create HTTP call object
			HttpTransportSE androidHttpTransport = new HttpTransportSE(basePath);

			// Invoke web service
			androidHttpTransport.call(null, envelope);
			// Get the response
			SoapObject response = (SoapObject) envelope.bodyIn;
			
			// Created only after the call succeeds, so an empty reply gives an empty list. Any
			// failure mid-loop discards the rows already built and returns null.
			nations = new LinkedList();
			
			for (int i = 0; i <response.getPropertyCount(); i++) {
				
				nation = new Nation();
				PropertyInfo result = new PropertyInfo();
				
				response.getPropertyInfo(i, result);
				
				SoapObject info = (SoapObject) result.getValue();
				
				nation.setId(Integer.parseInt(info.getPropertyAsString("id")));
				nation.setNameEn(info.getPropertyAsString("name_en"));
				nation.setNameZhCn(info.getPropertyAsString("name_zh_cn"));
				nation.setNameZhTw(info.getPropertyAsString("name_zh_tw"));
				
				String link = info.getPropertyAsString("imagelink");
				// A non-null link is prefixed, so "flag.png" becomes "img_200x/flag.png"; a null
				// link is stored unchanged.
				if(link != null){
					link = "img_200x/" + link;
				}
				
				nation.setImageLink(link);
				
				
				nations.add(nation);
				
			}
			
		} catch (Exception e) {
			nations = null;
		}
		return nations;
	}
	
	
	
	/**
	 * Fetches the annotations for a region and type. Each child of the reply becomes an Annotation
	 * with address, description and title in three languages, plus position, ordering and
	 * reference fields.
	 */
	public final List getAnnotations(String region, String type){
		List ns = null;
		Annotation annotation = null;
		
		try {
			
			SoapObject request = new SoapObject("http://webservice.mobile.bank.example", "getAnnotation");
			
			request.addProperty("region", region);
			request.addProperty("type", type);
			
			
			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
			envelope.bodyOut = request;
			
			// Create HTTP call object
			HttpTransportSE androidHttpTransport = new HttpTransportSE(basePath);

			// Invoke web service
			androidHttpTransport.call(null, envelope);
			// Get the response
			SoapObject response = (SoapObject) envelope.bodyIn;
			
			ns = new LinkedList();
			
			for (int i = 0; i <response.getPropertyCount(); i++) {
				
				annotation = new Annotation();
				PropertyInfo result = new PropertyInfo();
				
				response.getPropertyInfo(i, result);
				
				SoapObject info = (SoapObject) result.getValue();
				
				annotation.setAddressEn(info.getPropertyAsString("address_en"));
				annotation.setAddressZhCn(info.getPropertyAsString("address_zh_cn"));
				annotation.setAddressZhTw(info.getPropertyAsString("address_zh_tw"));

				annotation.setDescriptionEn(info.getPropertyAsString("description_en"));
				annotation.setDescriptionZhCn(info.getPropertyAsString("description_zh_cn"));
				annotation.setDescriptionZhTw(info.getPropertyAsString("description_zh_tw"));
				
				// Each numeric field is parsed from text; one bad value in any row aborts the loop
				// and returns null for the whole list.
				annotation.setDistrictId(Integer.parseInt(info.getPropertyAsString("district_id")));
				
				annotation.setId(Integer.parseInt(info.getPropertyAsString("id")));
				
				// Coordinates are kept as float, so values with more than about seven significant
				// digits lose precision.
				annotation.setLatitude(Float.parseFloat(info.getPropertyAsString("latitude")));
				annotation.setLongitude(Float.parseFloat(info.getPropertyAsString("longitude")));
				
				annotation.setOrdering(Integer.parseInt(info.getPropertyAsString("ordering")));
				
				annotation.setReferenceId(Integer.parseInt(info.getPropertyAsString("reference_id")));
				
				annotation.setRegion(info.getPropertyAsString("region"));
				
				annotation.setTelephone(info.getPropertyAsString("telephone"));
				
				annotation.setTitleEn(info.getPropertyAsString("title_en"));
				annotation.setTitleZhCn(info.getPropertyAsString("title_zh_cn"));
				annotation.setTitleZhTw(info.getPropertyAsString("title_zh_tw"));
				
				annotation.setType(info.getPropertyAsString("type"));
				
				ns.add(annotation);
				
			}
			
		} catch (Exception e) {
			ns = null;
		}
		
		return ns;
	}
	
	
	
	/**
	 * Fetches exchange rows, one Currency per reply child, with buy, sell and multiply parsed as
	 * floats and their ids as ints.
	 */
	public final List getCurrencies(){
		List ns = null;
		Currency currency = null;
		
		try {
			SoapObject request = new SoapObject("http://webservice.mobile.bank.example", "getCurrency");
			
			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
			envelope.bodyOut = request;
			
			// Create HTTP call object
			HttpTransportSE androidHttpTransport = new HttpTransportSE(basePath);

			// Invoke web service
			androidHttpTransport.call(null, envelope);
			// Get the response
			SoapObject response = (SoapObject) envelope.bodyIn;
			
			ns = new LinkedList();
			
			for (int i = 0; i <response.getPropertyCount(); i++) {
				
				currency = new Currency();
				PropertyInfo result = new PropertyInfo();
				
				response.getPropertyInfo(i, result);
				
				SoapObject info = (SoapObject) result.getValue();
				
				currency.setId(Integer.parseInt(info.getPropertyAsString("id")));
				currency.setBuy(Float.parseFloat(info.getPropertyAsString("buy")));
				currency.setBuyId(Integer.parseInt(info.getPropertyAsString("buy_id")));
				currency.setSell(Float.parseFloat(info.getPropertyAsString("sell")));
				currency.setSellId(Integer.parseInt(info.getPropertyAsString("sell_id")));
				currency.setSymbol(info.getPropertyAsString("symbol"));
				currency.setMultiply(Float.parseFloat(info.getPropertyAsString("multiply")));
				
				ns.add(currency);
				
			}
			
		} catch (Exception e) {
			ns = null;
		}
		
		return ns;
	}
	
	
	/**
	 * Fetches all districts with their names in three languages and their region; reply children
	 * map one to one onto District objects in order.
	 */
	public final List getDistricts(){
		List ns = null;
		District district = null;
		
		try {
			
			SoapObject request = new SoapObject("http://webservice.mobile.bank.example", "getDistrict");
			
			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
			envelope.bodyOut = request;
			
			// Create HTTP call object
			HttpTransportSE androidHttpTransport = new HttpTransportSE(basePath);

			// Invoke web service
			androidHttpTransport.call(null, envelope);
			// Get the response
			SoapObject response = (SoapObject) envelope.bodyIn;
			
			ns = new LinkedList();
			
			for (int i = 0; i <response.getPropertyCount(); i++) {
				
				district = new District();
				PropertyInfo result = new PropertyInfo();
				
				response.getPropertyInfo(i, result);
				
				SoapObject info = (SoapObject) result.getValue();
				
				district.setId(Integer.parseInt(info.getPropertyAsString("id")));
				district.setNameEn(info.getPropertyAsString("name_en"));
				district.setNameZhCn(info.getPropertyAsString("name_zh_cn"));
				district.setNameZhTw(info.getPropertyAsString("name_zh_tw"));
				district.setRegion(info.getPropertyAsString("region"));
				
				ns.add(district);
				
			}
			
		} catch (Exception e) {
			ns = null;
		}
		
		return ns;
	}
	
	
	/**
	 * Reads the single alert object from the reply via getResponse and copies its titles and
	 * messages in three languages into an AlertMsg.
	 */
	public final AlertMsg getAlertMsg(){
		AlertMsg am = null;
		
		try {
			
			SoapObject request = new SoapObject("http://webservice.mobile.bank.example", "getAlertMsg");
			
			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
			envelope.bodyOut = request;
			
			// Create HTTP call object
			HttpTransportSE androidHttpTransport = new HttpTransportSE(basePath);

			// Invoke web service
			androidHttpTransport.call(null, envelope);
			// Get the response
			SoapObject response = (SoapObject) envelope.getResponse();
			
			am = new AlertMsg();
			
			
			am.setTitleEn(response.getPropertyAsString("title_en"));
			am.setTitleZhCn(response.getPropertyAsString("title_zh_cn"));
			am.setTitleZhTw(response.getPropertyAsString("title_zh_tw"));
			am.setMessageEn(response.getPropertyAsString("message_en"));
			am.setMessageZhCn(response.getPropertyAsString("message_zh_cn"));
			am.setMessageZhTw(response.getPropertyAsString("message_zh_tw"));
			
				
			
		} catch (Exception e) {
			// Unlike the other methods, a failure here is also printed to standard error before
			// null is returned.
			e.printStackTrace();
			am = null;
		}
		
		
		return am;
	}
}

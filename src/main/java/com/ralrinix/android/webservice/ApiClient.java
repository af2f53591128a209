package com.ralrinix.android.webservice;

import a.a.a.g;
import a.a.a.h;
import a.a.a.i;
import a.a.a.j;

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

/**
 * One shared instance. Every request method reads the static endpoint set by getInstance, so
 * getInstance must run before any call. Each method turns any failure into a null return rather
 * than throwing.
 */
public class ApiClient {
	
	private static final ApiClient instance = new ApiClient();
	private static String basePath = null;
	
	
	private ApiClient() {
		super();
	}
	
	
	
	public final static ApiClient getInstance(Resources r){
		// This is reloaded on every call, so the last Resources passed decide the endpoint for
		// every holder of the instance.
		basePath = PropertiesLoader.getServiceWsdlUrl(r);
		
		return  instance;
	}
	
	/**
	 * Returns null if the call fails or any field cannot be read.
	 */
	public final Version checkVersion(String current_version, String app_token, String secretCode, String lang, String device_type){
		Version version = null;
		
		try {
			h request = new h("http://webservice.mobile.bank.example", "checkVersionLanguageDevice");

			// Property which holds input parameters
			request.b("current_version", current_version);
			request.b("app_token", app_token);
			request.b("secret_code", secretCode);
			request.b("lang", lang);
			request.b("device_type", device_type);

			// Create envelope
			j envelope = new j(110);
			envelope.b = request;
			
			// Create HTTP call object
			a.a.b.a_2 androidHttpTransport = new a.a.b.a_2(basePath);

			// Invoke web service
			androidHttpTransport.a(null, envelope);
			// Get the response
			h response = (h) envelope.a();

			version = new Version();
			
			// A missing or non-numeric id throws here, and the whole result becomes null instead
			// of a partly filled Version.
			version.setId(Integer.parseInt(response.d("id")));
			version.setMessageZhCn(response.d("message_zh_cn"));
			version.setMessageZhTw(response.d("message_zh_tw"));
			version.setMessageEn(response.d("message_en"));
			version.setVersionCode(response.d("version_code"));
			

		} catch (Exception e) {
			// Network errors and parse errors look the same to the caller: both give null.
			version = null;
		}
		
		return version;
	}
	
	
	public final String checkUpdate(String table, String filterString, String clientUpdateTime, int cnt){
		String jsonStr = null;
		try {
		
			h request = new h("http://webservice.mobile.bank.example", "checkUpdate");
			
			request.b("table", table);
			request.b("filterString", filterString);
			request.b("clientUpdateTime", clientUpdateTime);
			request.b("cnt", Integer.valueOf(cnt));
			// Create envelope
			j envelope = new j(110);
			
			envelope.b = request;
			
			a.a.b.a_2 androidHttpTransport = new a.a.b.a_2(basePath);
			
			androidHttpTransport.a(null, envelope);
			
			h response = (h) envelope.a_3;
			g result = new g();
			response.a(0, result);
			
			i ret = (i) result.d();
			
			
			// Drops the last two characters of the text. For a 10-character text, the first 8 are
			// returned. Text shorter than two characters throws, and the method returns null.
			jsonStr = ret.toString().substring(0, ret.toString().length()-2);
			
		} catch (Exception e) {
			jsonStr = null;
		}

		
	    return jsonStr;
	}
	
	
	
	public final List getNations(){
		List nations = null;
		Nation nation = null;
		
		try {
			
			h request = new h("http://webservice.mobile.bank.example", "getNation");
			
			
			// Create envelope
			j envelope = new j(110);
			envelope.b = request;
			
			// Create HTTP call object
			a.a.b.a_2 androidHttpTransport = new a.a.b.a_2(basePath);

			// Invoke web service
			androidHttpTransport.a(null, envelope);
			// Get the response
			h response = (h) envelope.a_3;
			
			// An empty response gives an empty list. A null return means the call or a parse
			// failed.
			nations = new LinkedList();
			
			for (int i = 0; i <response.e_(); i++) {
				
				nation = new Nation();
				g result = new g();
				
				response.a(i, result);
				
				h info = (h) result.d();
				
				// One bad record fails the whole call, so no partial list is ever returned.
				nation.setId(Integer.parseInt(info.d("id")));
				nation.setNameEn(info.d("name_en"));
				nation.setNameZhCn(info.d("name_zh_cn"));
				nation.setNameZhTw(info.d("name_zh_tw"));
				
				String link = info.d("imagelink");
				// Only a present link gets the folder prefix, for example "a.png" becomes
				// "img_200x/a.png". A missing link stays null.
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
	
	
	
	public final List getAnnotations(String region, String type){
		List ns = null;
		Annotation nation = null;
		
		try {
			
			h request = new h("http://webservice.mobile.bank.example", "getAnnotation");
			
			request.b("region", region);
			request.b("type", type);
			
			
			// Create envelope
			j envelope = new j(110);
			envelope.b = request;
			
			// Create HTTP call object
			a.a.b.a_2 androidHttpTransport = new a.a.b.a_2(basePath);

			// Invoke web service
			androidHttpTransport.a(null, envelope);
			// Get the response
			h response = (h) envelope.a_3;
			
			ns = new LinkedList();
			
			for (int i = 0; i <response.e_(); i++) {
				
				nation = new Annotation();
				g result = new g();
				
				response.a(i, result);
				
				h info = (h) result.d();
				
				nation.setAddressEn(info.d("address_en"));
				nation.setAddressZhCn(info.d("address_zh_cn"));
				nation.setAddressZhTw(info.d("address_zh_tw"));

				nation.setDesciptionEn(info.d("description_en"));
				nation.setDescriptionZhCn(info.d("description_zh_cn"));
				nation.setDescriptionZhTw(info.d("description_zh_tw"));
				
				// Each numeric field must be present and parseable, or the entire list is
				// discarded.
				nation.setDistrictId(Integer.parseInt(info.d("district_id")));
				
				nation.setId(Integer.parseInt(info.d("id")));
				
				nation.setLatitude(Float.parseFloat(info.d("latitude")));
				nation.setLongitude(Float.parseFloat(info.d("longitude")));
				
				nation.setOrdering(Integer.parseInt(info.d("ordering")));
				
				nation.setReferenceId(Integer.parseInt(info.d("reference_id")));
				
				nation.setRegion(info.d("region"));
				
				nation.setTelephone(info.d("telephone"));
				
				nation.setTitleEn(info.d("title_en"));
				nation.setTitleZhCn(info.d("title_zh_cn"));
				nation.setTitleZhTw(info.d("title_zh_tw"));
				
				nation.setType(info.d("type"));
				
				ns.add(nation);
				
			}
			
		} catch (Exception e) {
			ns = null;
		}
		
		return ns;
	}
	
	
	
	public final List getCurrencies(){
		List ns = null;
		Currency nation = null;
		
		try {
			h request = new h("http://webservice.mobile.bank.example", "getCurrency");
			
			// Create envelope
			j envelope = new j(110);
			envelope.b = request;
			
			// Create HTTP call object
			a.a.b.a_2 androidHttpTransport = new a.a.b.a_2(basePath);

			// Invoke web service
			androidHttpTransport.a(null, envelope);
			// Get the response
			h response = (h) envelope.a_3;
			
			ns = new LinkedList();
			
			for (int i = 0; i <response.e_(); i++) {
				
				nation = new Currency();
				g result = new g();
				
				response.a(i, result);
				
				h info = (h) result.d();
				
				nation.setId(Integer.parseInt(info.d("id")));
				// Rates are parsed as float. A missing or malformed value in any row discards the
				// whole list.
				nation.setBuy(Float.parseFloat(info.d("buy")));
				nation.setBuyId(Integer.parseInt(info.d("buy_id")));
				nation.setSell(Float.parseFloat(info.d("sell")));
				nation.setSellId(Integer.parseInt(info.d("sell_id")));
				nation.setSymbol(info.d("symbol"));
				nation.setMultiply(Float.parseFloat(info.d("multiply")));
				
				ns.add(nation);
				
			}
			
		} catch (Exception e) {
			ns = null;
		}
		
		return ns;
	}
	
	
	public final List getDistricts(){
		List ns = null;
		District nation = null;
		
		try {
			
			h request = new h("http://webservice.mobile.bank.example", "getDistrict");
			
			// Create envelope
			j envelope = new j(110);
			envelope.b = request;
			
			// Create HTTP call object
			a.a.b.a_2 androidHttpTransport = new a.a.b.a_2(basePath);

			// Invoke web service
			androidHttpTransport.a(null, envelope);
			// Get the response
			h response = (h) envelope.a_3;
			
			ns = new LinkedList();
			
			for (int i = 0; i <response.e_(); i++) {
				
				nation = new District();
				g result = new g();
				
				response.a(i, result);
				
				h info = (h) result.d();
				
				nation.setId(Integer.parseInt(info.d("id")));
				nation.setNameEn(info.d("name_en"));
				nation.setNameZhCn(info.d("name_zh_cn"));
				nation.setNameZhTw(info.d("name_zh_tw"));
				nation.setRegion(info.d("region"));
				
				ns.add(nation);
				
			}
			
		} catch (Exception e) {
			ns = null;
		}
		
		return ns;
	}
	
	
	public final AlertMsg getAlertMsg(){
		AlertMsg am = null;
		
		try {
			
			h request = new h("http://webservice.mobile.bank.example", "getAlertMsg");
			
			// Create envelope
			j envelope = new j(110);
			envelope.b = request;
			
			// Create HTTP call object
			a.a.b.a_2 androidHttpTransport = new a.a.b.a_2(basePath);

			// Invoke web service
			androidHttpTransport.a(null, envelope);
			// Get the response
			h response = (h) envelope.a();
			
			am = new AlertMsg();
			
			
			am.setTitleEn(response.d("title_en"));
			am.setTitleZhCn(response.d("title_zh_cn"));
			am.setTitleZhTw(response.d("title_zh_tw"));
			am.setMessageEn(response.d("message_en"));
			am.setMessageZhCn(response.d("message_zh_cn"));
			am.setMessageZhTw(response.d("message_zh_tw"));
			
				
			
		} catch (Exception e) {
			// Unlike the other calls, this one prints the failure before returning null.
			e.printStackTrace();
			am = null;
		}
		
		
		return am;
	}
}

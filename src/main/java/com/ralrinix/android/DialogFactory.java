/*
 * Builds the app's alert dialogs by numeric id on a builder the caller supplies. It attaches click
 * listeners that report TaskEvents to the given Observer. Ids 0 to 9 are known, and params carries
 * per-id input that most ids ignore. Any exception inside a case is swallowed and yields null, as
 * does an unknown id.
 */
package com.ralrinix.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ArrayAdapter;

import java.util.Observer;

public class DialogFactory {

    public static Dialog createDialog(final Observer observer, AlertDialog.Builder builder, int id, Object[] params) {
        
    	// Ids: 0 offline, 1 branch list, 2 branch title, 3 map type, 4 call confirmation, 5
    	// currency info, 6 location error, 7 map unsupported, 8 message, 9 message that then
    	// closes all screens.
    	switch(id) {

    	case 0:
			try {
				builder.setTitle(R.string.scb_Title);
				builder.setMessage(R.string.scb_OfflineMsg);
				return builder.setCancelable(true)
        		.setPositiveButton(R.string.ok, new OkClickListener())
        		.create();
			} catch(Exception ex) {
		    	
		    }
			break;
			
    	case 1:
    		try {
				// params[0] must be an ArrayAdapter; null params or a wrong type throw, and the
				// method returns null.
				final ArrayAdapter<String> arrayAdapter = (ArrayAdapter<String>) params[0];
    	    	return builder.setAdapter(arrayAdapter, new BranchSelectedListener(observer)).create();
			} catch(Exception ex) {
		    	
		    }
    		break;
    	
    	case 2:
    		try {
    			final String branchTitle = (String) params[0];
    			// The title becomes the dialog's only list item, so clicks report index 0.
    			return builder.setItems(new String[]{branchTitle}, new BranchTitleListener(observer)).create();
			} catch(Exception ex) {
		    	
		    }
    		break;
    	
    	
    	case 3:
    		try {
    	    	return builder.setItems(R.array.maptype, new MapTypeListener(observer)).create();
			} catch(Exception ex) {
		    	
		    }
    		break;
    	
    	case 4:
    		try {
    			builder.setMessage(R.string.confirm_telephone);
				// OK reports ACCEPT_CALL to the observer, while Cancel does nothing beyond
				// closing.
				return builder
    				.setCancelable(true)
    				.setPositiveButton(
    						R.string.ok,
    						new AcceptCallListener(observer)
    				)
    				.setNegativeButton(
    					R.string.cancel,
    					new CancelClickListener(observer)
    				).create();
			} catch(Exception ex) {
		    	
		    }
    		break;
    	
    	case 5:
    		try {
        		builder.setTitle(R.string.currency_Title);
    			builder.setMessage(R.string.currency_InfoMsg);
        		return builder.setCancelable(true)
        				.setPositiveButton(
        						R.string.ok,
        						new CurrencyInfoClickListener()
        				).create();
			} catch(Exception ex) {
		    	
		    }
    		break;
    	
    	case 6:
    		try {
    			builder.setMessage(R.string.cannot_get_location);
				return builder
    				.setCancelable(true)
    				.setPositiveButton(
    						R.string.ok,
    						new LocationErrorClickListener()
    				).create();
			} catch(Exception ex) {
		    	
		    }
    		break;
    	
    	case 7:
    		try {
    			builder.setMessage(R.string.map_not_support);
				return builder
    				.setCancelable(true)
    				.setPositiveButton(
    						R.string.ok,
    						new MapNotSupportedClickListener()
    				).create();
			} catch(Exception ex) {
		    	
		    }
    		break;

    	case 8:
    		try {
				// params[0] is the message text, which BaseActivity fills from the bundle's
				// message key.
				final String errMsg = (String) params[0];    			
    			builder.setMessage(errMsg);

				return builder
    				.setCancelable(true)
    				.setPositiveButton(
    						R.string.ok,
    						new OkMessageClickListener()
    				).create();
			} catch(Exception ex) {
		    	
		    }
    		break;
    	
    	case 9:
    		try {
				final String errMsg = (String) params[0];    			
    			builder.setMessage(errMsg);

				// Unlike id 8, OK here finishes every registered activity.
				return builder
    				.setCancelable(true)
    				.setPositiveButton(
    						R.string.ok,
    						new FinishAllOkClickListener()
    				).create();
			} catch(Exception ex) {
		    	
		    }
    		break;

    	
	        default:
	            return null;
    	}
    	// Reached only when a case's try failed.
    	return null;
    }
	
}

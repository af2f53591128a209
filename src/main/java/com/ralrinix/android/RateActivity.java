/*
 * Shows exchange rates as a table of currency rows, reading local stores first and using the web
 * service to refresh them. A chain of asynchronous tasks reports back through update. First the
 * nation version record and the nations load from the database, then the currency version record
 * and the rates, which are rendered. The first render asks the service for the nation table's
 * latest date; a newer date triggers a nation download, and then the currency date is checked the
 * same way. The masters hold each table's last update date, and nationsById, filled from either
 * source, supplies names and flags for rendering.
 */
package com.ralrinix.android;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrinix.android.beans.Currency;
import com.ralrinix.android.beans.Master;
import com.ralrinix.android.beans.Nation;
import com.ralrinix.android.db.CurrencyStore;
import com.ralrinix.android.db.MasterStore;
import com.ralrinix.android.db.NationStore;
import com.ralrinix.android.tasks.DbAppVersionTask;
import com.ralrinix.android.tasks.DbExchangeRateTask;
import com.ralrinix.android.tasks.DbNationTask;
import com.ralrinix.android.tasks.TaskEvent;
import com.ralrinix.android.tasks.WsExchangeRateTask;
import com.ralrinix.android.tasks.WsNationTask;
import com.ralrinix.android.tasks.WsStringQueryTask;
import com.ralrinix.android.ui2.CustomImageView;
import com.ralrinix.android.util.DisplayUtil;
import com.ralrinix.android.util.LanguageSettings;
import com.ralrinix.android.util.ServerConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

@SuppressLint("UseSparseArrays")
public class RateActivity extends BaseActivity {
    /**
     * dataLoaded gates the service check: it stays false until the first render starts that check,
     * and the refresh button clears it again. needsRedraw is set after nations arrive from the
     * service, so the next render fetches flags by URL instead of using stored bytes.
     */
    private boolean dataLoaded = false, needsRedraw = false;

    private CurrencyStore currencyDatabase = null;
    private NationStore nationDatabase = null;

    /**
     * Version records for the two tables, set on DB_CHECK_APP_VERSION_FINISH. The service-check
     * steps read their update dates, so both must be set before those steps run.
     */
    private Master currencyMaster = null, nationMaster = null;

    private int currencyCount = 0, nationCount = 0;

    /**
     * Keyed by whatever Nation.getId returns. Lookups use currency.getSellId and getBuyId, so
     * those ids must box to keys equal to the nation ids, or rows are skipped or show the fallback
     * name.
     */
    private Map nationsById = Collections.synchronizedMap(new HashMap());

    private ProgressDialog progressDialog = null;

    private void setLastUpdateText(String updateDate) {
        String lastUpdateText = this.getString(R.string.currency_LastUpdate) + updateDate;
        TextView lastUpdateView = (TextView) findViewById(R.id.currencyUpdateTime);
        lastUpdateView.setText(lastUpdateText);
    }

    /**
     * Rebuilds the table from a list of Currency objects. On the first call since dataLoaded was
     * cleared, it then starts the service check of the nation table. A null list leaves the table
     * as it is but still reaches that check, and nationMaster must already be set by then.
     */
    private void renderCurrencyRows(List exchangeRates) {
        LinearLayout currencyTable = (LinearLayout) findViewById(R.id.currency_table);

        if (exchangeRates != null) {
            // Clearing first makes each render replace the rows rather than append to them.
            currencyTable.removeAllViews();

            ServerConfig mServerConfig = new ServerConfig(getResources());
            String rootUrl = mServerConfig.getServiceRoot();

            for (int i = 0; i < exchangeRates.size(); i++) {
                Currency currency = (Currency) exchangeRates.get(i);

                // A rate is drawn only when both buy and sell are non-zero and its selling nation
                // is in the map; a rate with buy 0, for example, is dropped even if its nation
                // exists.
                if (!(currency.getBuy() == 0) && !(currency.getSell() == 0) && nationsById.containsKey(currency.getSellId())) {
                    LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.currency_row, null);

                    TextView currencySoldTxtView = (TextView) view.findViewById(R.id.currencyName);
                    currencySoldTxtView.setShadowLayer(1, 2, -2, Color.rgb(142, 142, 142));
                    Nation sellNation = (Nation) nationsById.get(currency.getSellId());
                    if (sellNation != null) {
                        currencySoldTxtView.setText(sellNation.getName(LanguageSettings.getLanguage(this)));
                    } else {
                        currencySoldTxtView.setText("");
                    }

                    TextView currencyBoughtTxtView = (TextView) view.findViewById(R.id.currencySymbol);
                    currencyBoughtTxtView.setShadowLayer(1, 2, -2, Color.rgb(142, 142, 142));
                    Nation buyNation = (Nation) nationsById.get(currency.getBuyId());
                    if (buyNation != null) {
                        currencyBoughtTxtView.setText(buyNation.getName(LanguageSettings.getLanguage(this)));
                    } else {
                        // An unknown buying nation falls back to the hkd string resource.
                        currencyBoughtTxtView.setText(R.string.hkd);
                    }

                    String imageLink = ((Nation) nationsById.get(currency.getSellId())).getImageLink();
                    String imageUrl;
                    // Without an image link, the URL is the service root alone.
                    if (imageLink != null) {
                        imageUrl = rootUrl + imageLink;
                    } else {
                        imageUrl = rootUrl;
                    }

                    CustomImageView flagCustomImageView = (CustomImageView) view.findViewById(R.id.currencyflagImage);
                    // After a web nation refresh, the flag is loaded from imageUrl, with the
                    // nation and the nation store passed along. Otherwise any image bytes already
                    // on the Nation are shown directly, and a nation without bytes leaves the flag
                    // unset.
                    if (needsRedraw) {
                        if (nationsById.containsKey(currency.getSellId())) {
                            flagCustomImageView.loadImage(imageUrl, (Nation) nationsById.get(currency.getSellId()), nationDatabase);
                        }
                    } else {
                        if (sellNation != null) {
                            byte[] data = ((Nation) nationsById.get(currency.getSellId())).getImage();
                            if (data != null) {
                                flagCustomImageView.setImgData(data);
                            }
                        }
                    }

                    TextView currencyBuyTxtView = (TextView) view.findViewById(R.id.currencyBuy);
                    // Four decimals in the default locale, so 7.8 shows as 7.8000, using that
                    // locale's decimal separator.
                    currencyBuyTxtView.setText(String.format("%.4f", currency.getBuy()));
                    TextView currencySellTxtView = (TextView) view.findViewById(R.id.currencySell);
                    currencySellTxtView.setText(String.format("%.4f", currency.getSell()));

                    currencyTable.addView(view);
                }
            }

            // Reset after the loop, so only the first render after a nation download reloads flags
            // by URL.
            needsRedraw = false;

            if (currencyMaster != null) {
                setLastUpdateText(currencyMaster.getUpdateDate());
            }
        }

        // The flag is set before the task starts, so later renders in the same cycle do not start
        // a second nation check.
        if (!dataLoaded) {
            dataLoaded = true;

            new WsStringQueryTask(this, getResources(), progressDialog).execute("nation", null, nationMaster.getUpdateDate(), String.valueOf(nationCount));
        }
    }

    public void currencyBtnOnClickHandler(View view) {
        switch (view.getId()) {
        // Clearing dataLoaded restarts the check cycle. It becomes true again when the service
        // reports an unchanged currency date, or when a render after new rates starts another
        // nation check.
        case R.id.currency_refresh:
            dataLoaded = false;

            // Until the nation master is loaded from the database, the running chain makes the
            // check itself.
            if (nationMaster != null)
                new WsStringQueryTask(this, getResources(), progressDialog).execute("nation", null, nationMaster.getUpdateDate(), String.valueOf(nationCount));
            break;
        case R.id.currency_info:
            showDialog(5);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate);

        // The null checks create each store only once per instance; onDestroy closes the stores
        // and sets the fields back to null.
        if (currencyDatabase == null) {
            currencyDatabase = new CurrencyStore(this.getApplicationContext());
        }

        if (nationDatabase == null) {
            nationDatabase = new NationStore(this.getApplicationContext());
        }

        // One progress dialog is shared by every task this screen starts.
        progressDialog = new ProgressDialog(this);

        BaseActivity.registerActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (currencyDatabase != null) {
            currencyDatabase.close();
            currencyDatabase = null;
        }

        if (nationDatabase != null) {
            nationDatabase.close();
            nationDatabase = null;
        }

        if (nationsById != null) {
            nationsById.clear();
            nationsById = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // If there is no network connection, show alert dialog
        if (DisplayUtil.isNetworkAvailable(getApplicationContext()) == false) {
            // offlineAlertShown is a static flag on DisplayUtil, so dialog 0 appears once per
            // offline stretch. Resuming offline twice shows one dialog, and the first resume with
            // a network resets the flag.
            if (!DisplayUtil.offlineAlertShown) {
                showDialog(0);
            }

            DisplayUtil.offlineAlertShown = true;
        } else {
            DisplayUtil.offlineAlertShown = false;
        }

        // Starts the database chain at the nation version record while data is not yet loaded, so
        // a resume before the first render starts the chain again.
        if (!dataLoaded) {
            new DbAppVersionTask(this, appInstance, progressDialog).execute("nation", MasterStore.withDebugSuffix("null"), MasterStore.withDebugSuffix("null"));
        }
    }

    @Override
    @SuppressLint("UseSparseArrays")
    synchronized public void update(Observable observable, Object data) {
        if (data instanceof TaskEvent) {
            TaskEvent event = (TaskEvent) data;

            switch (event.getType()) {
            case DB_CHECK_APP_VERSION_FINISH:
                if (event.getPayload() instanceof Master) {
                    Master master = (Master) event.getPayload();

                    // The record's table name picks the branch: "currency" loads rates from the
                    // database and "nation" loads nations; any other name is ignored.
                    if (master.getTablename().equals("currency")) {
                        currencyMaster = master;

                        new DbExchangeRateTask(this, currencyDatabase, progressDialog).execute();
                    } else if (master.getTablename().equals("nation")) {
                        nationMaster = master;

                        new DbNationTask(this, nationDatabase, progressDialog).execute();
                    }
                }
                break;
            case WS_CHECK_APP_VERSION_FINISH:
                // Entry 0 of the payload array is the table name and entry 1 the service's latest
                // update date. A null date counts as a failed check and only raises the offline
                // dialog.
                Object[] input = (Object[]) event.getPayload();

                String lastUpdateDate = null, tableName = null;

                if (input[1] == null) {
                    if (!DisplayUtil.offlineAlertShown) {
                        DisplayUtil.offlineAlertShown = true;

                        showDialog(0, null);
                    }
                } else {
                    lastUpdateDate = input[1].toString();
                    tableName = input[0].toString();

                    if (tableName.equals("currency")) {
                        // A date different from the stored master's means new data: the master's
                        // count is incremented, its date replaced and the rates downloaded. A
                        // matching date ends the cycle by marking the data loaded.
                        if (!lastUpdateDate.equals(currencyMaster.getUpdateDate())) {
                            currencyMaster.setCnt(currencyMaster.getCnt() + 1);
                            currencyMaster.setUpdateDate(lastUpdateDate);

                            new WsExchangeRateTask(this, getResources(), progressDialog).execute();
                        } else {
                            dataLoaded = true;
                        }
                    } else if (tableName.equals("nation")) {
                        // For nations, a matching date skips the download and goes straight to the
                        // currency check, so the currency table is checked on both paths.
                        if (!lastUpdateDate.equals(nationMaster.getUpdateDate())) {
                            nationMaster.setCnt(nationMaster.getCnt() + 1);
                            nationMaster.setUpdateDate(lastUpdateDate);

                            new WsNationTask(this, getResources(), progressDialog).execute();
                        } else {
                            new WsStringQueryTask(this, getResources(), progressDialog).execute("currency", null, currencyMaster.getUpdateDate(), String.valueOf(currencyCount));
                        }
                    }
                }
                break;
            case DB_GET_EXCHANGE_RATE_FINISH:
                if (event.getPayload() instanceof List) {
                    renderCurrencyRows((List) event.getPayload());
                }
                break;
            case WS_GET_EXCHANGE_RATE_FINISH:
                if (event.getPayload() == null) {
                    // The new date was never saved; dropping it makes the next check fetch again.
                    currencyMaster.setUpdateDate(null);
                    if (!DisplayUtil.offlineAlertShown) {
                        DisplayUtil.offlineAlertShown = true;

                        showDialog(0);
                    }
                } else {
                    if (event.getPayload() instanceof List) {
                        List currencies = (List) event.getPayload();

                        // The rates are handed to the store before the master carrying the new
                        // date is saved, and are then rendered.
                        currencyDatabase.replaceCurrencies(currencies);
                        RateActivity.appInstance.saveMaster(currencyMaster);

                        renderCurrencyRows(currencies);
                    }
                }
                break;
            case DB_GET_NATION_FINISH:
                if (event.getPayload() instanceof List) {
                    List nations = (List) event.getPayload();

                    for (Iterator iter = nations.iterator(); iter.hasNext();) {
                        Nation currentNation = (Nation) iter.next();
                        // A later nation with the same id replaces an earlier one.
                        nationsById.put(currentNation.getId(), currentNation);
                    }
                }

                // The currency version lookup runs even when the payload is not a list. The chain
                // then continues with an empty map, and every row fails the nation check and is
                // not drawn.
                new DbAppVersionTask(this, RateActivity.appInstance, progressDialog).execute("currency", MasterStore.withDebugSuffix("null"), MasterStore.withDebugSuffix("null"));

                break;

            case WS_GET_NATION_FINISH:
                if (event.getPayload() == null) {
                    // As for rates: the unsaved date is dropped so the next check fetches again.
                    nationMaster.setUpdateDate(null);
                    if (!DisplayUtil.offlineAlertShown) {
                        DisplayUtil.offlineAlertShown = true;

                        showDialog(0);
                    }
                } else {
                    if (event.getPayload() instanceof List) {
                        List nations = (List) event.getPayload();

                        for (Iterator iter = nations.iterator(); iter.hasNext();) {
                            Nation currentNation = (Nation) iter.next();
                            // Service nations are merged into the map, so ids missing from this
                            // list keep their older entries; the list itself then goes to the
                            // nation store.
                            nationsById.put(currentNation.getId(), currentNation);

                        }

                        nationDatabase.replaceNations(nations);
                        RateActivity.appInstance.saveMaster(nationMaster);

                        // Marks the next render to load flags by URL for the new nations.
                        needsRedraw = true;

                        // Continues with the currency check, whose result either downloads and
                        // renders rates or ends the cycle.
                        new WsStringQueryTask(this, getResources(), progressDialog).execute("currency", "", currencyMaster.getUpdateDate(), String.valueOf(currencyCount));
                    }
                }
                break;
            default:
                break;
            }
        }
    }
}

/*
 * Shows a bank payment gateway page in a WebView and reports the payment outcome back to the
 * calling screen. The page URL and order id come from the "bankUrl" and "OrderID" intent extras.
 * When the WebView starts loading a URL that begins with the url_finalbank string, the activity
 * asks the server for that order's result and then finishes. On success it returns status, message
 * and credit dates with result code 2; on failure it toasts the server message if there is one. It
 * returns null from the audio hooks, so BaseActivity never binds the audio player or shows the
 * mini player on this screen.
 */
package com.mirelor.hamahang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.Parse.GoogleAnalytics;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.utils.Functions;
import com.mirelor.hamahang.utils.PaymentResult;
import com.koushikdutta.async.future.FutureCallback;

public class BankActivity extends BaseActivity {

    int orderID;
    String finalBankUrl;

    private Server server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Functions.setAppTheme(this);

        setContentView(R.layout.bank_activity);

        (new GoogleAnalytics(BankActivity.this)).updateAnalytics(this.getClass()
                .getName());

        server = Server.getInstance(getApplicationContext());
        String getPurchaseURL = getIntent().getStringExtra("bankUrl");
        // Falls back to -1 when the caller gave no order id; that value is still sent to the
        // server.
        orderID = getIntent().getIntExtra("OrderID", -1);

        // Prefix that marks the gateway's return page; reaching it is the only trigger for
        // fetching the result.
        finalBankUrl = getResources().getString(R.string.url_finalbank);

        WebView myWebView = findViewById(R.id.bankGateway_WV);
        // Without a custom client, link navigation would leave the app for an external browser,
        // and no page-start callbacks would reach this activity.
        myWebView.setWebViewClient(new myWebClient());
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.loadUrl(getPurchaseURL);
    }

    public class myWebClient extends WebViewClient {

    /**
     * Overrides WebViewClient.onPageStarted even without the annotation, because the signature
     * matches. The prefix match also catches the return URL with any query string appended.
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (url.startsWith(finalBankUrl)) {

                server.GetBankResult(orderID, new FutureCallback<OperationResult<PaymentResult>>() {
                    @Override
                    public void onCompleted(Exception e, OperationResult<PaymentResult> result) {
                        // Success needs both a non-null result and a success status; any other
                        // case falls to the else branch and finishes.
                        if (result != null && result.getStatus().isSuccess()) {

                            String Status = result.getResult().getStatus();
                            String Message = result.getResult().getMessage();
                            String creditDate = result.getResult().getCredit().getCreditDate();
                            String persianCreditDate = result.getResult().getCredit().getPersianCreditDate();

                            Intent i = new Intent();
                            i.putExtra("Message", Message);
                            i.putExtra("Status", Status);
                            i.putExtra("creditDate", creditDate);
                            i.putExtra("persianCreditDate", persianCreditDate);

                            // Result code 2 lets the caller tell a completed payment apart from a
                            // plain back-out.
                            setResult(2, i);
                            finish();
                        } else {
                            // Finishing here without setResult gives the caller Android's default
                            // RESULT_CANCELED.
                            if (result != null && result.getResult() != null && result.getResult().getMessage() != null){
                                Toast.makeText(getApplicationContext() ,result.getResult().getMessage(),Toast.LENGTH_SHORT).show();
                            }
                            finish();
                        }


                    }
                });

            }
        }


        @Override
        public void onReceivedSslError(WebView view,
                                       final SslErrorHandler handler, SslError error) {
            // The load is cancelled before the dialog appears, so the page stays unloaded whatever
            // button the user presses.
            handler.cancel();
            AlertDialog.Builder b = new AlertDialog.Builder(
                    BankActivity.this);
            b.setMessage(R.string.notification_error_ssl_cert_invalid);
            b.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
            final AlertDialog dialog = b.create();
            dialog.show();
        }

        /**
         * Every navigation stays inside this WebView; returning true tells WebView the app has
         * handled it.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);

            return true;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        (new Functions(BankActivity.this)).logEventFirebase(this.getClass().getSimpleName());
    }

    /**
     * A null service sends BaseActivity.onResume into its bind branch, where the null connection
     * makes it return early.
     */
    @Override
    public AudioPlayerService getAudioPlayerService() {
        return null;
    }

    @Override
    public ServiceConnection getServiceConnection() {
        return null;
    }

    @Override
    public void unbindAudioService() {

    }

}

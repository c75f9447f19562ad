/*
 * Registers a completed billing purchase for a user on the server and stores the profile the
 * server sends back. The constructor takes the product list and the purchase token from the
 * Purchase. doInBackground sends the first product id and the token with the user name from its
 * first argument, then writes any returned profile to disk. It sets the failed flag when there is
 * no client or the call throws. onPostExecute reads that flag together with the result to choose
 * between onFailure and onSuccess.
 */
package app.tasks3;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.pellabex.customui.DialogHelper;
import com.pellabex.grouploop.R;

import java.io.IOException;
import java.util.List;

import app.autosave.UserDiskWriter;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

// Add Purchase
public class AddPurchaseAsync extends CoroutineAsyncTask<UserProfile, Void, UserProfile> {

    private Context context;
    private boolean failed = false;
    private BandpassClient apiClient;
    private AddPurchaseCallback callback;
    private List<String> skus;
    private String firstSku;
    private Purchase purchase;

    private final String taskName = "Add Purchase Async";

    public AddPurchaseAsync(Context context,
                            BandpassClient apiClient,
                            Purchase purchase,
                            AddPurchaseCallback callback){
        this.context = context;
        this.apiClient = apiClient;
        this.callback = callback;
        this.skus = purchase.getProducts();
        // Only the first product id is kept and sent, so a Purchase with several products is
        // reported to the server by one id.
        this.firstSku = this.skus.get(0);
        this.purchase = purchase;
    }


    @Override protected void onPreExecute() {
        DialogHelper.showLoadingDialog(context, context.getString(R.string.updating));
    }

    @Override
    protected UserProfile doInBackground(UserProfile... userTemp) {
        if(apiClient == null){
            failed = true;
            return null;
        }

        final UserProfile newUser;

        // Only the first profile passed to execute is read, so the caller must supply at least
        // one.
        final String currentUser = userTemp[0].getUserName();

        try {
            newUser = apiClient.newAddPurchase()
                    .setTheUserName(currentUser)
                    .setSku(this.firstSku)
                    .setPurchaseToken(purchase.getPurchaseToken()).execute();

            // A null reply is not saved, and although failed stays false, the null check in
            // onPostExecute still routes it to onFailure.
            if(newUser != null) {
                UserDiskWriter udw = new UserDiskWriter(context, newUser);
                udw.saveUser(false);
            }
        } catch(IOException e){
            failed = true;
            return null;
        }

        return newUser;
    }

    @Override protected void onPostExecute(UserProfile up) {
        super.onPostExecute(up);

        if(failed){
            if(callback!=null) {
                callback.onFailure();
            }
        }
        else{
            if(callback!=null) {
                if(up != null) {
                    callback.onSuccess(up);
                } else{
                    callback.onFailure();
                }
            }
        }
    }

    public interface AddPurchaseCallback{
        void onSuccess(UserProfile response);
        void onFailure();
    }
}

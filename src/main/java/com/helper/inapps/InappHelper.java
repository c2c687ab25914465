/*
 * Connects to Play billing as soon as it is built, with this object as the listener for purchase
 * updates. After a successful setup it asks for the product's details, which GetPrice and Buy
 * depend on, and for the purchases already owned, which take the same path as new ones. Each
 * purchase of the product is either shown as pending in a dialog or, once purchased and verified,
 * acknowledged and recorded through Utils. onDestroy ends the connection.
 */
package com.helper.inapps;

import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.helper.utils.Utils;
import com.landetor.ringtones.custom.views.dialogs.DialogInappPending;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.List;

/**
 * Play billing of the one in-app product, the full app (VIP packs, no ads). A purchase counts only
 * when its signature verifies with the key of SecurePublicKeyHelper; with no store the app stays unpaid.
 */
public class InappHelper implements PurchasesUpdatedListener {

    public static final String FULL_VERSION_SKU = "full_version";

    private final AppCompatActivity activity;
    private final BillingClient billingClient;
    private SkuDetails fullVersionSkuDetails;

    public InappHelper(AppCompatActivity aActivity) {
        activity = aActivity;
        // enablePendingPurchases lets purchases arrive in the PENDING state, which HandlePurchase
        // answers with a dialog.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        Connect();
    }

    private void Connect() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On a failed setup no details or owned purchases are fetched, so GetPrice stays
                // empty until a later connection succeeds.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                    return;
                QuerySkuDetails();
                // Owned purchases are fed to onPurchasesUpdated, so the full app is restored on
                // every successful connection, for example after a reinstall.
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        onPurchasesUpdated(billingResult, purchases);
                    }
                });
            }

            // A lost connection is not retried here; only Buy connects again, and only when the
            // client is not ready.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void QuerySkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(FULL_VERSION_SKU)).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // Only the first entry is kept, since the query names one SKU; a failed or empty
                // answer leaves the field null.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty())
                    fullVersionSkuDetails = list.get(0);
            }
        });
    }

    /**
     * The product's price from the store, or an empty text while the store has not answered.
     */
    public String GetPrice() {
        return fullVersionSkuDetails == null ? "" : fullVersionSkuDetails.getPrice();
    }

    /**
     * Opens the store's purchase screen; while the store has not answered it only connects again.
     */
    public void Buy() {
        if (fullVersionSkuDetails == null) {
            // When the client is ready but the details never came, this call does nothing.
            if (!billingClient.isReady())
                Connect();
            return;
        }
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(fullVersionSkuDetails).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Serves both new purchases and the owned-purchases query; a canceled or failed flow has a
        // non-OK code and is ignored.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null)
            return;
        for (Purchase purchase : purchases)
            HandlePurchase(purchase);
    }

    private void HandlePurchase(Purchase purchase) {
        // Purchases of any other product are ignored.
        if (!purchase.getSkus().contains(FULL_VERSION_SKU))
            return;
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // The dialog appears each time a pending purchase is reported, which includes every
            // reconnect while it stays pending.
            DialogInappPending.newInstance("").show(activity.getSupportFragmentManager(), DialogInappPending.INAPP_PENDING_TAG);
            return;
        }
        // Any state other than PURCHASED, or a signature that fails to verify, leaves the app
        // unpaid.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                || !IsSignatureValid(purchase.getOriginalJson(), purchase.getSignature()))
            return;
        // Play refunds purchases that are not acknowledged in time; the response is not checked,
        // and an acknowledged purchase skips this call.
        if (!purchase.isAcknowledged())
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        }
                    });
        // The check keeps a purchase restored on each connection from calling FullAppBought again.
        if (!Utils.IsFullAppBought(activity))
            Utils.FullAppBought(activity);
    }

    /**
     * Play signs the purchase's original JSON with the app's key (SHA1withRSA, base64 signature).
     */
    private static boolean IsSignatureValid(String signedData, String signature) {
        // Any failure here, such as a key or signature that is not valid base64, returns false, so
        // the purchase counts as unverified.
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(new SecurePublicKeyHelper().returnSecurekey(), Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Releases the billing connection; call it when the activity is done with this helper.
     */
    public void onDestroy() {
        billingClient.endConnection();
    }
}

/*
 * Builds a consent panel whose button passes acceptance to a ConsentActivity and whose text holds
 * clickable privacy policy and terms of use links. The init block inflates the layout, finds the
 * child views, wires the button and builds the linked text. The host must call
 * initConsentCustomView before any tap, then toggles the panel with show and dismiss.
 */
package com.landetor.classes.ui.customview

import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.landetor.classes.ConsentActivity
import com.landetor.classes.R
import com.landetor.core.utils.Utils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint
class ConsentCustomView @Inject constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * Set only by initConsentCustomView; a tap before that throws because this lateinit field is
     * still unassigned.
     */
    lateinit var activity: ConsentActivity

    @Inject
    lateinit var utils: Utils

    /**
     * Nullable, so if the layout lacks an id, the safe calls below skip that step silently.
     */
    private var consentCtaBtn: Button? = null
    private var consentTxt: TextView? = null
    private var appNameTxt: TextView? = null

    init {
        Timber.tag(ConsentCustomView::class.java.name)
        val view = inflate(context, R.layout.consent_custom_view, this)
        consentCtaBtn = view.findViewById(R.id.consent_cta)
        consentTxt = view.findViewById(R.id.consent_txt)
        appNameTxt = view.findViewById(R.id.app_name_txt)
        setClickListeners()
        setUpPrivacyAndTermsOfUseText()
    }

    fun initConsentCustomView(activity: ConsentActivity) {
        this.activity = activity
    }

    private fun setClickListeners() {
        consentCtaBtn?.setOnClickListener {
            activity.acceptClickedCustomConsentView()
        }
    }

    // Fills the consent text placeholders with privacy policy and terms of use links
    private fun setUpPrivacyAndTermsOfUseText() {
        appNameTxt?.text = context.getString(R.string.app_name)
        val privacyPolicyPlaceHolder = context.getString(R.string.privacy_policy)
        val termsOfUsePlaceHolder = context.getString(R.string.terms_of_use)
        val privacyPoliciesLink = "<a href=\"https://appmaker.example/privacy-policy-for-free-apps/\"> " +
                privacyPolicyPlaceHolder + "</a>"
        val termsOfUseLink = "<a href=\"https://appmaker.example/terms-and-conditions-ringtones/\"> " +
                termsOfUsePlaceHolder + "</a>"
        // Every occurrence of each token is replaced, and a token absent from the string leaves
        // that link out; Html.fromHtml then turns the anchors into link spans.
        val consentTextWithUrls = context.getString(R.string.custom_gdpr_consent_text)
            .replace("{{PRIVACY_POLICY}}", privacyPoliciesLink)
            .replace("{{TERMS_OF_USE}}", termsOfUseLink)
        consentTxt?.text =
            Html.fromHtml(consentTextWithUrls)
        // Without this movement method the links are styled but taps do not open them.
        consentTxt?.movementMethod = LinkMovementMethod.getInstance()
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun dismiss() {
        // GONE also frees the panel's layout space.
        visibility = View.GONE
    }
}

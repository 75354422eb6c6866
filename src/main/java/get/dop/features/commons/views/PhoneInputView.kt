/*
 * Wraps a phone number field with a tappable country flag and dial prefix, inflated from its
 * layout in the constructor. After initCountries, a country chosen in the picker dialog comes back
 * through onSelectCountry into setCountry, which resets the field, its hint and its formatter for
 * that country. The view is also its own TextWatcher: setErrorEnabled attaches it so every edit is
 * checked against currentCountryCode.
 */
package get.dop.features.commons.views

import android.app.Activity
import android.content.Context
import android.telephony.PhoneNumberFormattingTextWatcher
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.mukesh.countrypicker.Country
import com.mukesh.countrypicker.CountryPicker
import com.mukesh.countrypicker.listeners.OnCountryPickerListener

import get.dop.R

import java.util.Locale

open class PhoneInputView : ConstraintLayout, TextWatcher, OnCountryPickerListener {

    // region Constructors
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        onViewCreated()
    }

    /**
     * Called from the constructor; an override replaces this inflation, and whatever layout it
     * inflates must still contain the ids looked up below.
     */
    protected open fun onViewCreated() {
        View.inflate(context, R.layout.phone_input_view, this)
    }
    // endregion

    // region data
    private lateinit var countryPicker: CountryPicker
    /**
     * Kept so setCountry can remove the previous country's formatter before adding the next one,
     * leaving the field with a single formatter.
     */
    private var currentTextWatcher: TextWatcher? = null
    val inputTextView by lazy { rootView.findViewById<EditText>(R.id.phone_input_edit_text_view) }
    /**
     * Region code used by both the formatter and the validity check; it changes only through
     * setCountry.
     */
    var currentCountryCode = "fr"
        private set
    val phoneNumber
        get() = inputTextView.text.toString()
    private val flagImageView by lazy { rootView.findViewById<ImageView>(R.id.phone_input_flag) }
    private val prefixTextView by lazy { rootView.findViewById<TextView>(R.id.phone_input_prefix) }
    private val errorTextView by lazy { rootView.findViewById<TextView>(R.id.phone_input_error_text_view) }
    // endregion

    // region core
    fun initCountries(from: Activity) {
        // Must run before any country can be picked: countryPicker is lateinit, and the click
        // listeners that open it are only set here.
        countryPicker = CountryPicker.Builder().with(context).listener(this).build()
        flagImageView.setOnClickListener { goToCountryPicker(from) }
        prefixTextView.setOnClickListener { goToCountryPicker(from) }

        setCountry(countryPicker.getCountryByLocale(Locale.getDefault()))
    }

    private fun setCountry(country: Country) {
        // Updated first, so that when setText(null) below fires the error watcher, the empty text
        // is checked against the new country.
        currentCountryCode = country.code
        flagImageView.setImageResource(country.flag)
        prefixTextView.text = country.dialCode

        inputTextView.setText(null)
        inputTextView.hint = PhoneNumberUtil.getInstance().getExampleNumber(country.code)?.let {
            PhoneNumberUtils.formatNumber(it.nationalNumber.toString(), country.code)
        }
        if (currentTextWatcher != null) inputTextView.removeTextChangedListener(currentTextWatcher)
        currentTextWatcher = PhoneNumberFormattingTextWatcher(country.code)
        inputTextView.addTextChangedListener(currentTextWatcher)
    }

    private fun goToCountryPicker(from: Activity) {
        countryPicker.showDialog(from)
    }
    // endregion

    // region OnCountryPickerListener

    override fun onSelectCountry(country: Country?) {
        country?.let { setCountry(it) }
    }

    // endregion

    // region TextWatcher
    fun setErrorEnabled(enabled: Boolean) {
        if(enabled){
            inputTextView.addTextChangedListener(this)
            // Runs the check once right away, so the error text matches the current content
            // without waiting for an edit.
            afterTextChanged(inputTextView.text)
        } else {
            inputTextView.removeTextChangedListener(this)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // A null result means the text could not be formatted as a number for currentCountryCode,
        // which shows the error; INVISIBLE rather than GONE keeps the error's space in the layout.
        val formattedNumber = PhoneNumberUtils.formatNumberToE164(s.toString(), currentCountryCode)
        if(formattedNumber == null)
            errorTextView.visibility = View.VISIBLE
        else
            errorTextView.visibility = View.INVISIBLE
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    // endregion
}

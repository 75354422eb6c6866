// Stand-in for the CountryPicker library (not served here): only the members this app calls.
// Countries come from java.util.Locale.getISOCountries(), dial codes from libphonenumber; regions
// libphonenumber has no calling code for are left out. No flags (getFlag() is 0).
package com.mukesh.countrypicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryPicker {

    /** Used when a locale names no country, or one libphonenumber does not know. */
    private static final String FALLBACK_CODE = "FR";

    private final Context context;
    private final OnCountryPickerListener listener;
    private List<Country> countries;

    private CountryPicker(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
    }

    /**
     * The country of the locale (by its ISO region code); when the locale has none or it is not a
     * known region, the default locale's country, then France. Never null.
     */
    public Country getCountryByLocale(Locale locale) {
        Country country = locale == null ? null : findByCode(locale.getCountry());
        if (country == null) country = findByCode(Locale.getDefault().getCountry());
        if (country == null) country = findByCode(FALLBACK_CODE);
        return country;
    }

    /** Shows the list of countries; picking one calls the listener and closes the dialog. */
    public void showDialog(Activity activity) {
        List<Country> all = getCountries();
        CharSequence[] labels = new CharSequence[all.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = all.get(i).toString();
        }
        new AlertDialog.Builder(activity)
                .setTitle("Select country")
                .setItems(labels, (dialog, which) -> {
                    if (listener != null) listener.onSelectCountry(all.get(which));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private Country findByCode(String code) {
        if (code == null || code.isEmpty()) return null;
        for (Country country : getCountries()) {
            if (country.getCode().equalsIgnoreCase(code)) return country;
        }
        return null;
    }

    private synchronized List<Country> getCountries() {
        if (countries == null) {
            Locale displayLocale = displayLocale();
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            List<Country> list = new ArrayList<>();
            for (String code : Locale.getISOCountries()) {
                int dialCode = phoneNumberUtil.getCountryCodeForRegion(code);
                if (dialCode == 0) continue;
                String name = new Locale("", code).getDisplayCountry(displayLocale);
                list.add(new Country(code, name, "+" + dialCode, 0));
            }
            Collator collator = Collator.getInstance(displayLocale);
            Collections.sort(list, (a, b) -> collator.compare(a.getName(), b.getName()));
            countries = Collections.unmodifiableList(list);
        }
        return countries;
    }

    private Locale displayLocale() {
        if (context != null) {
            Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
            if (locale != null) return locale;
        }
        return Locale.getDefault();
    }

    public static class Builder {
        private Context context;
        private OnCountryPickerListener listener;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder listener(OnCountryPickerListener listener) {
            this.listener = listener;
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}

// Stand-in for the CountryPicker library's listener (not served here): only the members this app calls.
// The parameter is deliberately unannotated so a Kotlin override taking Country? compiles.
package com.mukesh.countrypicker.listeners;

import com.mukesh.countrypicker.Country;

public interface OnCountryPickerListener {
    void onSelectCountry(Country country);
}

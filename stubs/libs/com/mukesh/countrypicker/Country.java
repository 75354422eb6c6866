// Stand-in for the CountryPicker library's Country (not served here): only the members this app calls.
package com.mukesh.countrypicker;

public class Country {
    private final String code;
    private final String name;
    private final String dialCode;
    private final int flag;

    /**
     * @param code ISO 3166-1 alpha-2 code, stored upper-case ("FR")
     * @param dialCode international prefix with its plus sign ("+33")
     * @param flag drawable resource id of the flag, 0 when there is none
     */
    public Country(String code, String name, String dialCode, int flag) {
        this.code = code.toUpperCase(java.util.Locale.ROOT);
        this.name = name;
        this.dialCode = dialCode;
        this.flag = flag;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    /** Always 0 here: this stand-in ships no flag drawables (setImageResource(0) clears the image). */
    public int getFlag() {
        return flag;
    }

    @Override
    public String toString() {
        return name + " (" + dialCode + ")";
    }
}

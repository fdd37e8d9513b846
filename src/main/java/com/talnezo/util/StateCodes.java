/*
 * Maps a state or province name found anywhere in a text to its two-letter code. toStateCode
 * checks the Brazilian table first, then the US and Canada table, matching by case-sensitive
 * substring in insertion order. The tables are filled in static blocks when the class is first
 * used. Both tables use some of the same codes, e.g. PA for Pará and Pennsylvania, so a code alone
 * does not tell the country.
 */
package com.talnezo.util;

import java.util.LinkedHashMap;

/**
 * Declared abstract and holding only static members, so callers use it without an instance.
 */
public abstract class StateCodes {

    // Returns the two-letter code of the first known state name found in the text,
    // or the text itself when it is already two letters long or nothing matches.
    public static String toStateCode(String stateOrCode) {
        // A null input yields an empty string rather than null.
        if (stateOrCode == null) return "";
        // Any two-character input is returned as is, without checking that it is a known code,
        // e.g. "xx" stays "xx".
        if (stateOrCode.length() == 2) return stateOrCode;

        // contains lets longer text match, e.g. "Estado de São Paulo" gives SP. Brazilian names
        // win when a text holds names from both tables.
        for (String key : brazilianStates.keySet()) {
            if (stateOrCode.contains(key)) {
                return brazilianStates.get(key);
            }
        }

        for (String key : usAndCanadaStates.keySet()) {
            if (stateOrCode.contains(key)) {
                return usAndCanadaStates.get(key);
            }
        }

        // Unmatched text comes back unchanged, e.g. "Bavaria".
        return stateOrCode;
    }

    /**
     * A LinkedHashMap keeps insertion order, which the search relies on when one name contains
     * another.
     */
    private static final LinkedHashMap<String, String> brazilianStates;

    static {
        brazilianStates = new LinkedHashMap<>();

        brazilianStates.put("Acre", "AC");
        brazilianStates.put("Alagoas", "AL");
        brazilianStates.put("Amapá", "AP");
        brazilianStates.put("Amazonas", "AM");
        brazilianStates.put("Bahia", "BA");
        brazilianStates.put("Ceará", "CE");
        brazilianStates.put("Distrito Federal", "DF");
        brazilianStates.put("Espírito Santo", "ES");
        brazilianStates.put("Goiás", "GO");
        brazilianStates.put("Maranhão", "MA");
        // Must stay before "Mato Grosso", which it contains; otherwise "Mato Grosso do Sul" would
        // return MT.
        brazilianStates.put("Mato Grosso do Sul", "MS");
        brazilianStates.put("Mato Grosso", "MT");
        brazilianStates.put("Minas Gerais", "MG");
        brazilianStates.put("Pará", "PA");
        brazilianStates.put("Paraíba", "PB");
        brazilianStates.put("Paraná", "PR");
        brazilianStates.put("Pernambuco", "PE");
        brazilianStates.put("Piauí", "PI");
        brazilianStates.put("Rio de Janeiro", "RJ");
        brazilianStates.put("Rio Grande do Norte", "RN");
        brazilianStates.put("Rio Grande do Sul", "RS");
        brazilianStates.put("Roraima", "RR");
        brazilianStates.put("Rondônia", "RO");
        brazilianStates.put("Santa Catarina", "SC");
        brazilianStates.put("São Paulo", "SP");
        brazilianStates.put("Sergipe", "SE");
        brazilianStates.put("Tocantins", "TO");
    }

    /**
     * Searched only after the Brazilian table finds no match.
     */
    private static final LinkedHashMap<String, String> usAndCanadaStates;

    static {
        usAndCanadaStates = new LinkedHashMap<>();

        // Matching is case-sensitive, so "Arkansas" does not match "Kansas", whose capital K is
        // absent from it.
        usAndCanadaStates.put("Alabama", "AL");
        usAndCanadaStates.put("Alaska", "AK");
        usAndCanadaStates.put("Arizona", "AZ");
        usAndCanadaStates.put("Arkansas", "AR");
        usAndCanadaStates.put("California", "CA");
        usAndCanadaStates.put("Colorado", "CO");
        usAndCanadaStates.put("Connecticut", "CT");
        usAndCanadaStates.put("Delaware", "DE");
        usAndCanadaStates.put("Florida", "FL");
        usAndCanadaStates.put("Georgia", "GA");
        usAndCanadaStates.put("Hawaii", "HI");
        usAndCanadaStates.put("Idaho", "ID");
        usAndCanadaStates.put("Illinois", "IL");
        usAndCanadaStates.put("Indiana", "IN");
        usAndCanadaStates.put("Iowa", "IA");
        usAndCanadaStates.put("Kansas", "KS");
        usAndCanadaStates.put("Kentucky", "KY");
        usAndCanadaStates.put("Louisiana", "LA");
        usAndCanadaStates.put("Maine", "ME");
        usAndCanadaStates.put("Maryland", "MD");
        usAndCanadaStates.put("Massachusetts", "MA");
        usAndCanadaStates.put("Michigan", "MI");
        usAndCanadaStates.put("Minnesota", "MN");
        usAndCanadaStates.put("Mississippi", "MS");
        usAndCanadaStates.put("Missouri", "MO");
        usAndCanadaStates.put("Montana", "MT");
        usAndCanadaStates.put("Nebraska", "NE");
        usAndCanadaStates.put("Nevada", "NV");
        usAndCanadaStates.put("New Hampshire", "NH");
        usAndCanadaStates.put("New Jersey", "NJ");
        usAndCanadaStates.put("New Mexico", "NM");
        usAndCanadaStates.put("New York", "NY");
        usAndCanadaStates.put("North Carolina", "NC");
        usAndCanadaStates.put("North Dakota", "ND");
        usAndCanadaStates.put("Ohio", "OH");
        usAndCanadaStates.put("Oklahoma", "OK");
        usAndCanadaStates.put("Oregon", "OR");
        usAndCanadaStates.put("Pennsylvania", "PA");
        usAndCanadaStates.put("Rhode Island", "RI");
        usAndCanadaStates.put("South Carolina", "SC");
        usAndCanadaStates.put("South Dakota", "SD");
        usAndCanadaStates.put("Tennessee", "TN");
        usAndCanadaStates.put("Texas", "TX");
        usAndCanadaStates.put("Utah", "UT");
        usAndCanadaStates.put("Vermont", "VT");
        // Must come before "Virginia", which it contains.
        usAndCanadaStates.put("West Virginia", "WV");
        usAndCanadaStates.put("Virginia", "VA");
        usAndCanadaStates.put("Washington", "WA");
        usAndCanadaStates.put("Wisconsin", "WI");
        usAndCanadaStates.put("Wyoming", "WY");
        usAndCanadaStates.put("Yukon Territory", "YT");
        // Two spellings are listed because matching is case-sensitive; either capitalization of
        // "of" gives DC.
        usAndCanadaStates.put("District Of Columbia", "DC");
        usAndCanadaStates.put("District of Columbia", "DC");
        usAndCanadaStates.put("Puerto Rico", "PR");
        usAndCanadaStates.put("Alberta", "AB");
        usAndCanadaStates.put("British Columbia", "BC");
        usAndCanadaStates.put("Guam", "GU");
        usAndCanadaStates.put("Manitoba", "MB");
        usAndCanadaStates.put("New Brunswick", "NB");
        usAndCanadaStates.put("Newfoundland", "NF");
        usAndCanadaStates.put("Northwest Territories", "NT");
        usAndCanadaStates.put("Nova Scotia", "NS");
        usAndCanadaStates.put("Nunavut", "NU");
        usAndCanadaStates.put("Ontario", "ON");
        usAndCanadaStates.put("Prince Edward Island", "PE");
        usAndCanadaStates.put("Quebec", "QC");
        usAndCanadaStates.put("Saskatchewan", "SK");
        usAndCanadaStates.put("Virgin Islands", "VI");
    }
}

package br.com.renrabex.taxifonecliente.util;

import android.util.Log;

import java.util.List;

/**
 * Finds a card's brand from the prefix of its number. A number gets its brand once it has at
 * least the brand's shortest length; getNumberMaxLength then gives the longest one.
 */
public class CreditCardValidator {

    private enum Brand {
        // Elo and Hipercard come before Visa and Discover, whose prefixes overlap theirs.
        ELO("Elo", "^(4011(78|79)|43(1274|8935)|45(1416|7393|763(1|2))|50(4175|6699|67[0-7][0-9]|9000)|627780|63(6297|6368)|650(03([^4])|04([0-9])|05(0|1)|4(0[5-9]|3[0-9]|8[5-9]|9[0-9])|5([0-2][0-9]|3[0-8])|9([2-6][0-9]|7[0-8])|541|700|720|901)|651652|655000|655021)", 16, 16),
        HIPERCARD("Hipercard", "^(606282|3841)", 13, 19),
        VISA("Visa", "^4", 13, 16),
        MASTERCARD("Mastercard", "^(5[1-5]|2(2[2-9]|[3-6][0-9]|7[01]|720))", 16, 16),
        AMEX("Amex", "^3[47]", 15, 15),
        DINERS("Diners", "^3(0[0-5]|[68])", 14, 14),
        DISCOVER("Discover", "^(6011|65|64[4-9])", 16, 16),
        JCB("JCB", "^35", 16, 16);

        final String name;
        final String prefix;
        final int minLength;
        final int maxLength;

        Brand(String name, String prefix, int minLength, int maxLength) {
            this.name = name;
            this.prefix = prefix;
            this.minLength = minLength;
            this.maxLength = maxLength;
        }
    }

    private final String number;
    private Brand brand;

    public CreditCardValidator(String number) {
        this.number = number == null ? "" : number.replaceAll("\\D", "");
    }

    public void validate() {
        brand = null;
        for (Brand candidate : Brand.values()) {
            if (number.matches(candidate.prefix + "\\d*") && number.length() >= candidate.minLength) {
                brand = candidate;
                return;
            }
        }
    }

    /**
     * The brand's name, or "" when the number matches none.
     */
    public String getType() {
        return brand == null ? "" : brand.name;
    }

    /**
     * 0 when no brand is known, which means no limit.
     */
    public int getNumberMaxLength() {
        return brand == null ? 0 : brand.maxLength;
    }

    /**
     * Whether the brand is one of the accepted ones, ignoring case and accents.
     */
    public boolean validateCardFlag(List<String> acceptedBrands) {
        for (String accepted : acceptedBrands) {
            if (StringUtils.equalsIgnoreCaseAndAccents(accepted.trim(), getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A self-check run in debuggable builds: logs each known number whose brand comes out wrong.
     */
    public static boolean runAllTests() {
        String[][] cases = {
                {"4111111111111111", "Visa"}, {"5555555555554444", "Mastercard"},
                {"378282246310005", "Amex"}, {"30569309025904", "Diners"},
                {"6011111111111117", "Discover"}, {"3530111333300000", "JCB"},
                {"6362970000457013", "Elo"}, {"6062825624254001", "Hipercard"},
                {"1234567890123456", ""}, {"4111", ""}};
        boolean allPassed = true;
        for (String[] testCase : cases) {
            CreditCardValidator validator = new CreditCardValidator(testCase[0]);
            validator.validate();
            if (!validator.getType().equals(testCase[1])) {
                Log.e("CreditCardValidator", testCase[0] + " gave '" + validator.getType() + "', expected '" + testCase[1] + "'");
                allPassed = false;
            }
        }
        return allPassed;
    }
}

package de.bravito.hafas.hci.types.util;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** Converter which maps the HCI XML representation to a common json representation. */
public interface HCIXmlJsonConverter {

    /**
     * Converts an XML HCI value to Json and returns null if the value is null.
     *
     * @param xml HCI value in xml form
     * @return HCI value in json form
     */
    @Nullable
    String toJson(final @Nullable String xml);

    /**
     * Converts an Json HCI value to XML and returns null if the value is null.
     *
     * @param json HCI value in json form
     * @return HCI value in xml form
     */
    @Nullable
    String toXml(final @Nullable String json);

    @Nonnull
    static HCIXmlJsonConverter defaultHciDateConverter() {
        return new DefaultHCIDateConverter();
    }

    final class DefaultHCIDateConverter implements HCIXmlJsonConverter {
        @Override
        @Nullable
        public String toJson(final @Nullable String xml) {
            if (xml == null) {
                return null;
            }
            // Drops every hyphen, so "2024-01-31" becomes "20240131".
            return xml.replaceAll("-", "");
        }

        @Override
        @Nullable
        public String toXml(final @Nullable String json) {
            if (json == null) {
                return null;
            }
            // Assumes at least six characters; a shorter input throws
            // StringIndexOutOfBoundsException. Example: "20240131" becomes "2024-01-31".
            return json.substring(0, 4) + "-" + json.substring(4, 6) + "-" + json.substring(6);
        }

        DefaultHCIDateConverter() {}
    }

    @Nonnull
    static HCIXmlJsonConverter defaultHciTimeConverter() {
        return new DefaultHCITimeConverter();
    }

    final class DefaultHCITimeConverter implements HCIXmlJsonConverter {
        @Override
        @Nullable
        public String toJson(final @Nullable String xml) {
            if (xml == null) {
                return null;
            }
            // Splitting on ':' leaves no colons, so the ':' in the regex below never matches; it
            // only strips 'd'.
            List<String> split = Arrays.asList(xml.split(":"));
            final String result = split.stream()
                    .map(s -> s.replaceAll("[:,d]", ""))
                    .collect(Collectors.joining());
            // Two or fewer parts means seconds were absent, so "00" is appended: "12:30" becomes
            // "123000", "01d12:30:15" becomes "01123015".
            return result + (split.size() > 2 ? "" : "00");
        }

        @Override
        @Nullable
        public String toXml(final @Nullable String json) {
            if (json == null) {
                return null;
            }
            // More than six characters is read as an eight-digit day-offset form, "01123015"
            // becomes "01d12:30:15"; a length of seven throws.
            if (json.length() > 6) {
                // Day offset present in the json value
                return json.substring(0, 2) + "d" + json.substring(2, 4) + ":" + json.substring(4, 6) + ":"
                        + json.substring(6, 8);
            }
            // No day offset in json value
            return json.substring(0, 2) + ":" + json.substring(2, 4) + ":" + json.substring(4, 6);
        }

        DefaultHCITimeConverter() {}
    }
}

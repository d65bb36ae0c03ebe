/*
 * Tests unmarshalSafe, which reads an XML stream with JAXB and returns an ErrorOptional. The
 * success side holds the object with its validation events; the error side holds either an
 * exception or the validation errors collected. params builds the parameters for the Station class
 * with a matching JAXB context, and unmarshal adds a schema path, which may be null. A severity
 * threshold decides which validation events turn the result into an error, as the cases below
 * trace.
 */
package de.bravito.hafas.common.java8.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bravito.hafas.common.java8.ErrorOptional;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.junit.jupiter.api.Test;

class UnmarshalXmlSafeTest {

    /**
     * A minimal JAXB root type: the id attribute is an int and the name element is a string.
     */
    @XmlRootElement(name = "station")
    static class Station {
        @XmlAttribute
        int id;
        @XmlElement
        String name;
    }

    private static UnmarshalXmlSafeParams<Station> params(String xml) throws Exception {
        return new UnmarshalXmlSafeParams<>(Station.class, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                .setJaxbContextDefault(JAXBContext.newInstance(Station.class));
    }

    private static ErrorOptional<UnmarshalError, UnmarshalSuccess<Station>> unmarshal(String xml, String schema) throws Exception {
        return UnmarshalXmlSafe.unmarshalSafe(params(xml).setSchemaLocation(schema));
    }

    @Test
    void aValidDocumentUnmarshals() throws Exception {
        // A document that fits the schema gives a success with both fields set and no validation
        // events.
        final UnmarshalSuccess<Station> success = unmarshal("<station id=\"7\"><name>Berlin</name></station>", "xml/station.xsd").getSuccess();

        assertEquals(7, success.getValue().id);
        assertEquals("Berlin", success.getValue().name);
        assertTrue(success.getValidationEvents().isEmpty());
    }

    @Test
    void badInputGivesTheMatchingError() throws Exception {
        // the schema's required name is missing: the threshold, not an exception, makes the error
        final UnmarshalError schemaError = unmarshal("<station id=\"8000207\"/>", "xml/station.xsd").getError();
        // No exception is set; the error carries the validation event, at FATAL_ERROR severity.
        assertNull(schemaError.getException());
        assertEquals(ValidationEvent.FATAL_ERROR, schemaError.getValidationErrors().get(0).getSeverity());
        // With the threshold one above FATAL_ERROR even a fatal event is tolerated, so the object
        // still comes back with its id, a null name and the event kept.
        final UnmarshalSuccess<Station> belowThreshold = UnmarshalXmlSafe.unmarshalSafe(params("<station id=\"8000207\"/>")
                .setSchemaLocation("xml/station.xsd").setSeverityThreshold(ValidationEvent.FATAL_ERROR + 1)).getSuccess();
        assertEquals(8000207, belowThreshold.getValue().id);
        assertNull(belowThreshold.getValue().name);
        assertEquals(ValidationEvent.FATAL_ERROR, belowThreshold.getValidationEvents().get(0).getSeverity());
        // Without a schema a missing name is not checked, so the result is a success with a null
        // name.
        assertNull(unmarshal("<station id=\"7\"/>", null).getSuccess().getValue().name);
        // A mismatched closing tag cannot be parsed, so the error holds an UnmarshalException
        // rather than validation events.
        assertInstanceOf(UnmarshalException.class,
                unmarshal("<station id=\"7\"><name>Berlin</station>", null).getError().getException());
        // A schema path that cannot be found gives an error whose exception message contains
        // "Schema not found".
        assertTrue(unmarshal("<station id=\"7\"/>", "xml/missing.xsd").getError().getException().getMessage()
                .contains("Schema not found"));
    }

    @Test
    void eventsAtOrAboveTheThresholdMakeAnError() throws Exception {
        final String unknownElement = "<station id=\"7\"><name>Berlin</name><extra/></station>";

        // Even without a schema, an unknown element raises an event at ERROR severity, and with
        // the default threshold that alone makes the result an error.
        final UnmarshalError error = unmarshal(unknownElement, null).getError();
        assertNull(error.getException());
        assertEquals(ValidationEvent.ERROR, error.getValidationErrors().get(0).getSeverity());

        // Raising the threshold to FATAL_ERROR lets the ERROR event pass, so the name is read and
        // the single event is returned with the success.
        final UnmarshalSuccess<Station> success =
                UnmarshalXmlSafe.unmarshalSafe(params(unknownElement).setSeverityThreshold(ValidationEvent.FATAL_ERROR)).getSuccess();
        assertEquals("Berlin", success.getValue().name);
        assertEquals(1, success.getValidationEvents().size());
    }
}

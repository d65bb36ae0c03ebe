package de.bravito.hafas.common.java8.xml;

import java.io.InputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;

/**
 * Parameters for unmarshalling of a jaxb root element.
 * <p>
 * A root type as Class object, an input stream containing the xml as well as the optionally location of the schema
 * are needed to unmarshall a jaxb root element.
 *
 * @param <T> type of the jaxb root element.
 */
public final class UnmarshalXmlSafeParams<T> {

    /**
     * Class holding the type of the root element gets unmarshalled.
     */
    @Nonnull
    private final Class<T> rootType;
    /**
     * Stream of unmarshalled XML.
     */
    @Nonnull
    private final InputStream inputStream;
    /**
     * Optional XSD location.
     */
    @Nullable
    private String schemaLocation;
    /**
     * Optional JaxbContext which is used instead of one created from the root type package.
     */
    @Nullable
    private JAXBContext jaxbContextDefault;
    /**
     * Optional unmarshaller instance.
     */
    @Nullable
    private Unmarshaller unmarshaller;
    /**
     * Threshold for XSD validation errors.
     */
    private int severityThreshold;

    /**
     * Creates a new instance of UnmarshalXmlSafeParams.
     *
     * @param rootType    class type of the root.
     * @param inputStream xml input stream.
     */
    public UnmarshalXmlSafeParams(@Nonnull final Class<T> rootType, @Nonnull final InputStream inputStream) {
        // Both streams and type are required; the stream is read but never closed here, so the
        // caller keeps ownership.
        this.rootType = rootType;
        this.inputStream = inputStream;
        this.schemaLocation = null;
        this.jaxbContextDefault = null;
        // WARNING is the lowest severity, so by default any validation event makes the result an
        // error.
        this.severityThreshold = ValidationEvent.WARNING;
    }

    @Nonnull
    public Class<T> getRootType() {
        return rootType;
    }

    @Nonnull
    public InputStream getInputStream() {
        return inputStream;
    }

    @Nullable
    public String getSchemaLocation() {
        return schemaLocation;
    }

    @Nonnull
    public UnmarshalXmlSafeParams<T> setSchemaLocation(@Nullable final String schemaLocation) {
        // Null disables schema validation; a non-null value that isn't on the classpath yields an
        // error result.
        this.schemaLocation = schemaLocation;
        return this;
    }

    @Nullable
    public JAXBContext getJaxbContextDefault() {
        return jaxbContextDefault;
    }

    @Nonnull
    public UnmarshalXmlSafeParams<T> setJaxbContextDefault(@Nullable final JAXBContext jaxbContextDefault) {
        // Ignored when an unmarshaller is also set.
        this.jaxbContextDefault = jaxbContextDefault;
        return this;
    }

    @Nullable
    public Unmarshaller getUnmarshaller() {
        return unmarshaller;
    }

    @Nonnull
    public UnmarshalXmlSafeParams<T> setUnmarshaller(@Nullable final Unmarshaller unmarshaller) {
        // This instance is mutated by unmarshalSafe, which replaces its event handler and possibly
        // its schema.
        this.unmarshaller = unmarshaller;
        return this;
    }

    public int getSeverityThreshold() {
        return severityThreshold;
    }

    @Nonnull
    public UnmarshalXmlSafeParams<T> setSeverityThreshold(final int severityThreshold) {
        // Use ValidationEvent constants; a value above FATAL_ERROR means no event ever turns the
        // result into an error.
        this.severityThreshold = severityThreshold;
        return this;
    }
}

package de.bravito.hafas.common.java8.xml;

import de.bravito.hafas.common.java8.ErrorOptional;

import java.net.URL;
import java.util.Arrays;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.util.ValidationEventCollector;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class UnmarshalXmlSafe {
    /**
     * Unmarshals a JAXB root element safely. Exceptions are caught and wrapped into an UnmarshalError instance
     * instead of being thrown.
     * <p>
     * The unmarshaller of the {@link UnmarshalXmlSafeParams} is used if present. Otherwise one is created from the
     * given jaxbContextDefault or, if that is absent, from a JaxbContext for the package of the given root type.
     * Validation events at or above the severity threshold result in an error.
     *
     * @param params the parameters needed to unmarshal the data.
     * @param <T>    the type of the resulting jaxb class.
     * @return the unmarshalled object wrapped inside a success or an exception wrapped in a failure.
     */
    @Nonnull
    public static <T> ErrorOptional<UnmarshalError, UnmarshalSuccess<T>> unmarshalSafe(@Nonnull final UnmarshalXmlSafeParams<T> params) {

        try {

            final Unmarshaller unmarshaller;
            // A supplied unmarshaller wins over any context; its event handler and, if a schema
            // location is set, its schema are overwritten below.
            if (params.getUnmarshaller() != null) {
                unmarshaller = params.getUnmarshaller();
            } else {
                final JAXBContext jaxbContext;
                if(params.getJaxbContextDefault() != null) {
                    jaxbContext = params.getJaxbContextDefault();
                } else {
                    // Needs an ObjectFactory or jaxb.index in the root type's package; otherwise
                    // newInstance throws and the error is returned, not thrown.
                    jaxbContext = JAXBContext.newInstance(params.getRootType().getPackage().getName());
                }
                unmarshaller = jaxbContext.createUnmarshaller();
            }
            // Collecting instead of failing lets unmarshal continue past every event, fatal schema
            // violations included, so the threshold decides the outcome afterwards.
            final ValidationEventCollector handler = new ValidationEventCollector() {
                @Override
                public boolean handleEvent(final ValidationEvent event) {
                    super.handleEvent(event);
                    return true;
                }
            };
            unmarshaller.setEventHandler(handler);

            if (params.getSchemaLocation() != null) {
                // Resolved through the root type's class loader, so the location is a classpath
                // resource path, not a file path.
                final URL schema = params.getRootType().getClassLoader().getResource(params.getSchemaLocation());
                if (schema == null) {
                    return ErrorOptional.ofError(UnmarshalError.exception(new RuntimeException(String.format("Schema not found at location \"%s\"", params.getSchemaLocation()))));
                }
                SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
                Schema xmlSchema = sf.newSchema(schema);
                unmarshaller.setSchema(xmlSchema);
            }

            // parse without resolving external entities or DTDs
            final SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            // Disabling external entities and external DTD loading keeps the parser from fetching
            // outside resources named inside the XML.
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            final XMLReader reader = parserFactory.newSAXParser().getXMLReader();

            // The cast throws ClassCastException if the document's root maps to another type; the
            // catch turns that into an error.
            final T result = params.getRootType().cast(unmarshaller.unmarshal(new SAXSource(reader, new InputSource(params.getInputStream()))));
            // Severity is compared numerically: WARNING is 0, ERROR 1, FATAL_ERROR 2, so threshold
            // 1 lets warnings through as success.
            if (handler.hasEvents() && Arrays.stream(handler.getEvents()).anyMatch(e -> e.getSeverity() >= params.getSeverityThreshold())) {

                return ErrorOptional.ofError(UnmarshalError.validationErrors(Arrays.asList(handler.getEvents())));
            } else {
                return ErrorOptional.ofSuccess(new UnmarshalSuccess<>(result, Arrays.asList(handler.getEvents())));
            }
        } catch (Exception e) {
            // Catches every checked and runtime exception, so this method never throws for bad
            // input, missing schema or context setup.
            return ErrorOptional.ofError(UnmarshalError.exception(e));
        }
    }

    /**
     * Always returns null.
     */
    @Nullable
    public static JAXBContext generateJaxbContext() {
        return null;
    }

    /**
     * Private and therefore no instances possible.
     */
    private UnmarshalXmlSafe() {
    }
}

/*
 * Holds one message event type, read from XML with the Simple framework. The class declares a
 * default namespace and an ns2 prefix. Every field maps to an optional element in the NS2
 * namespace, and strict=false lets unknown elements pass. Instances come from the twelve-argument
 * constructor, from the no-argument constructor plus setters, or from parseXmlEventType, which
 * wraps any parse failure in a MAISParserException.
 */
package com.banking.bankinglibrary.notifications.mais;

import com.banking.bankinglibrary.notifications.mais.exception.MAISParserException;
import com.banking.bankinglibrary.utils.Utils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

/**
 * Message Event Type that returns by the MAIS service.
 *
 */
@NamespaceList(value = {
        @Namespace(reference = "http://schema.intuit.com/fs/common/v2"),
        @Namespace(prefix = "ns2", reference = "http://schema.intuit.com/domain/banking/messaging/v1")
})
@Root(name = "messageEventType", strict = false)
public class MessageEventType {

    /**
     * namespace
     */
    private static final String NS2 = "http://schema.intuit.com/domain/banking/messaging/v1";

    /**
     * Event type ID
     */
    @Element(name = "id", required = false)
    @Namespace(reference = NS2)
    private String mId;

    /**
     * Event type name
     */
    @Element(name = "name", required = false)
    @Namespace(reference = NS2)
    private String mName;

    /**
     * The description of the event type
     */
    @Element(name = "description", required = false)
    @Namespace(reference = NS2)
    private String mDescription;

    /**
     * The provider that provides this event type
     */
    @Element(name = "provider", required = false)
    @Namespace(reference = NS2)
    private String mProvider;

    /**
     * The workflow of the event type
     */
    @Element(name = "workflow", required = false)
    @Namespace(reference = NS2)
    private String mWorkflow;

    /**
     * Event type priority
     */
    @Element(name = "priority", required = false)
    @Namespace(reference = NS2)
    private int mPriority;

    /**
     * Group code
     */
    @Element(name = "groupCode", required = false)
    @Namespace(reference = NS2)
    private String mGroupCode;

    /**
     * Event type display name
     */
    @Element(name = "displayName", required = false)
    @Namespace(reference = NS2)
    private String mDisplayName;

    /**
     * Status of the event type
     */
    @Element(name = "status", required = false)
    @Namespace(reference = NS2)
    private String mStatus;

    /**
     * Determine whether the FI level filtering is applied
     */
    @Element(name = "fiEnabled", required = false)
    @Namespace(reference = NS2)
    private boolean mFiEnabled;

    /**
     * The FI that applies FI level filtering
     */
    @Element(name = "fiId", required = false)
    @Namespace(reference = NS2)
    private String mFiId;

    /**
     * The scope of the event type
     */
    @Element(name = "scope", required = false)
    @Namespace(reference = NS2)
    private String mScope;

    /**
     * No arg constructor
     */
    public MessageEventType() {
        //no arg constructor
    }

    /**
     * Constructor
     */
    public MessageEventType(final String id, final String name, final String description,
                            final String provider, final String workflow, final int priority,
                            final String groupCode, final String displayName, final String status,
                            final boolean fiEnabled, final String fiId, final String scope) {
        // Copies each argument straight into its field with no checks, so nulls and any priority
        // value are stored as given.
        this.mId = id;
        this.mName = name;
        this.mDescription = description;
        this.mProvider = provider;
        this.mWorkflow = workflow;
        this.mPriority = priority;
        this.mGroupCode = groupCode;
        this.mDisplayName = displayName;
        this.mStatus = status;
        this.mFiEnabled = fiEnabled;
        this.mFiId = fiId;
        this.mScope = scope;
    }

    /**
     * Parse the xml based event type into its wrapper object and return it
     */
    private MessageEventType parseXmlEventType(final MAISEventEnum event, final String xml)
            throws MAISParserException {
        // Ignores this object's own fields and returns a new instance built by the Persister;
        // event only tags the exception.
        final MessageEventType type;
        try {
            // A new Persister is made per call. read() fills a MessageEventType from the xml
            // string, and elements missing from it keep field defaults: null for strings, 0 for
            // mPriority, false for mFiEnabled.
            final Persister serializer = new Persister();
            type = serializer.read(MessageEventType.class, xml);
        } catch (Exception ex) {
            // The catch covers every checked and runtime failure from read(); the message is
            // logged first, then callers see only MAISParserException carrying the event and the
            // cause.
            Utils.logMessage("parseXmlEventType","Failed to parse the event type: " + ex.getMessage());
            throw new MAISParserException(event, ex);
        }
        return type;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public String getDisplayName() {
        return this.mDisplayName;
    }

    public String getFiId() {
        return this.mFiId;
    }

    public String getGroupCode() {
        return this.mGroupCode;
    }

    public String getId() {
        return this.mId;
    }

    public String getName() {
        return this.mName;
    }

    // Returns 0 when the XML had no priority element or the no-argument constructor was used.
    public int getPriority() {
        return this.mPriority;
    }

    public String getProvider() {
        return this.mProvider;
    }

    public String getScope() {
        return this.mScope;
    }

    public String getStatus() {
        return this.mStatus;
    }

    public String getWorkflow() {
        return this.mWorkflow;
    }

    // Returns false when fiEnabled was absent from the XML.
    public boolean isFiEnabled() {
        return this.mFiEnabled;
    }

    public void setDescription(final String description) {
        this.mDescription = description;
    }

    public void setDisplayName(final String displayName) {
        this.mDisplayName = displayName;
    }

    public void setFiEnabled(final boolean fiEnabled) {
        this.mFiEnabled = fiEnabled;
    }

    public void setFiId(final String fiId) {
        this.mFiId = fiId;
    }

    public void setGroupCode(final String groupCode) {
        this.mGroupCode = groupCode;
    }

    public void setId(final String id) {
        this.mId = id;
    }

    public void setName(final String name) {
        this.mName = name;
    }

    // Any int is accepted; no range is enforced.
    public void setPriority(final int priority) {
        this.mPriority = priority;
    }

    public void setProvider(final String provider) {
        this.mProvider = provider;
    }

    public void setScope(final String scope) {
        this.mScope = scope;
    }

    public void setStatus(final String status) {
        this.mStatus = status;
    }

    public void setWorkflow(final String workflow) {
        this.mWorkflow = workflow;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of all twelve fields; unset strings print as null.
        return "MessageEventType{" +
                "mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mProvider='" + mProvider + '\'' +
                ", mWorkflow='" + mWorkflow + '\'' +
                ", mPriority=" + mPriority +
                ", mGroupCode=" + mGroupCode +
                ", mDisplayName=" + mDisplayName +
                ", mStatus=" + mStatus +
                ", mFiEnabled=" + mFiEnabled +
                ", mFiId='" + mFiId + '\'' +
                ", mScope='" + mScope + '\'' +
                '}';
    }
}

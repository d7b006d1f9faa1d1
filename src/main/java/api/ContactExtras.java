package api;

/**
 * The profile's privacy (hide) flags from a profile reply's &lt;hide&gt; block, each already
 * formatted with AppUtils.formatBoolean. A null field was not in the reply.
 */
public class ContactExtras {
    public String address;
    public String cellPhone;
    public String workPhone;
    public String homePhone;
    public String email;
    public String name;
    public String all;
}

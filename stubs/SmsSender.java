// Stand-in for the operator's premium-SMS billing, which is not rebuilt here. A send is
// answered unpaid unless a test's own call to setPaid has said otherwise.
public final class SmsSender {
    private static SmsSender instance = new SmsSender();
    private static boolean paid;
    private String address;

    public static SmsSender getInstance() {
        return instance;
    }

    public static void setPaid(boolean value) {
        paid = value;
    }

    public boolean open(String address) {
        this.address = address;
        return address != null;
    }

    public boolean send(String text) {
        return address != null && text != null && paid;
    }
}

package garbetec.bkm.exportforwp.Model;

/**
 * One exported row: a WhatsApp contact's name and number.
 */
public class GARBETEC_WhatsAppObject {
    public String name;
    public String number;

    public GARBETEC_WhatsAppObject(String name, String number) {
        this.name = name;
        this.number = number;
    }
}

package garbetec.bkm.exportforwp.Model;

/**
 * One row of the contact list: a name, a number and the account type it came from.
 */
public class GARBETEC_GetSetContact {
    private String name;
    private String number;
    private String accountType;

    public GARBETEC_GetSetContact(String name, String number, String accountType) {
        this.name = name;
        this.number = number;
        this.accountType = accountType;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}

/*
 * Holds one contact's name, number and thumbnail, fixed once by the constructor, together with a
 * selected flag.
 */
package in.edu.normebex.modal;

/**
 * Phone contact shown in the invite list.
 */
public class ContactsBean {

    private String userName;
    private String phoneNo;
    private String thumb;
    /**
     * The only field that can change after construction: it starts as the constructor argument and
     * is flipped through setSelected, read back through getSelected.
     */
    private boolean selected;

    public ContactsBean(String userName, String phoneNo, String thumb, boolean selected) {
        this.userName = userName;
        this.phoneNo = phoneNo;
        this.thumb = thumb;
        this.selected = selected;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getThumb() {
        return thumb;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

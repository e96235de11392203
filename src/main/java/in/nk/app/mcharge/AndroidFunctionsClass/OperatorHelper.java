package in.nk.app.mcharge.AndroidFunctionsClass;

/**
 * Holder for one operator of JsonParseHelper's operator list: id, name and image file.
 */
public class OperatorHelper {
    String ID, OperatorName, Img;

    public OperatorHelper() {
    }

    public OperatorHelper(String Img) {
        this.Img = Img;
    }

    public OperatorHelper(String ID, String OperatorName, String Img) {
        this.ID = ID;
        this.OperatorName = OperatorName;
        this.Img = Img;
    }
}

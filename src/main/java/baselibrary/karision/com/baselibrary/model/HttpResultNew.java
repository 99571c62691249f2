/*
 * Holds one parsed server answer, filled through setters during parsing or on failure and then
 * read by the listener.
 */
package baselibrary.karision.com.baselibrary.model;

/**
 * One answer {"errcode":int,"msg":str,"data":...}; errcode 200 is success, -1 a failed request.
 * what is the request code the caller passed.
 */
public class HttpResultNew implements IBaseModel {
    /**
     * Public and never read from the reply; set after parsing from the caller's request code.
     */
    public int what;
    private int errcode;
    private String msg;
    /**
     * Typed as Object; readers cast it to the class they asked for.
     */
    private Object data;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** The data parsed into the class the caller asked for. */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}

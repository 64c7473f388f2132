package fr.belvoto.telenet.model;

import com.google.gson.annotations.SerializedName;

/**
 * An API error: the code the server gives (see the *_ERRNO codes) and its message.
 */
public class Error {

    @SerializedName("code")
    private int code;

    @SerializedName(value = "msg", alternate = {"message"})
    private String msg;

    public Error() {
    }

    public Error(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "Error{code=" + code + ", msg=" + msg + '}';
    }
}

/*
 * Holds the reply to a login call: a message m and a result string, each with a plain getter and
 * setter.
 */
package cat.bcn.bcnsostenible.connection.containers;

public class LoginState {

    public String m;
    public String result;

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

}

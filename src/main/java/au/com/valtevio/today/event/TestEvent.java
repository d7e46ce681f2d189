package au.com.valtevio.today.event;

/**
 * Carries an int message plus position and keep flag; the one-argument constructor leaves both
 * strings null.
 */
public class TestEvent {

    private int mMsg;
    private String position;
    private String isKeep;

    public TestEvent(int msg) {
        mMsg=msg;
    }

    public TestEvent(int msg, String position, String isKeep){
        mMsg = msg;
        this.position = position;
        this.isKeep = isKeep;
    }

    public int getMsg(){
        return  mMsg;
    }

    public String getPosition() {
        return position;
    }

    public String getIsKeep() {
        return this.isKeep;
    }
}

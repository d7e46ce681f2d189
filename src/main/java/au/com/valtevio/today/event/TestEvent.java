package au.com.valtevio.today.event;

/**
 * Carries an int message plus a news id and keep flag; the one-argument constructor leaves both
 * strings null.
 */
public class TestEvent {

    private int mMsg;
    private String id;
    private String isKeep;

    public TestEvent(int msg) {
        mMsg=msg;
    }

    public TestEvent(int msg, String id, String isKeep){
        mMsg = msg;
        this.id = id;
        this.isKeep = isKeep;
    }

    public int getMsg(){
        return  mMsg;
    }

    public String getId() {
        return id;
    }

    public String getIsKeep() {
        return this.isKeep;
    }
}

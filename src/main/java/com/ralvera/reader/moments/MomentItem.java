package com.ralvera.reader.moments;

/**
 * A picked image of the moment: its file, the random id it is uploaded under (aps_rand) and
 * where its upload stands.
 */
public class MomentItem {
    private final int randId;
    private final String path;
    private MomentState state = MomentState.UPLOADING;

    public MomentItem(int randId, String path) {
        this.randId = randId;
        this.path = path;
    }

    public int getRandId() {
        return randId;
    }

    public String getPath() {
        return path;
    }

    public MomentState getState() {
        return state;
    }

    public void setState(MomentState state) {
        this.state = state;
    }
}

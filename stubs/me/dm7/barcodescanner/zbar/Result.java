// Stand-in for dm7's ZBar scan result (me.dm7.barcodescanner:zbar): the text of a scanned code.
package me.dm7.barcodescanner.zbar;

public class Result {
    private final String contents;

    public Result(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}

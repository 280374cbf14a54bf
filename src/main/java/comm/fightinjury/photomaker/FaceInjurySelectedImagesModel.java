/*
 * Holds one grid cell's state with no logic; path starts null and checked false until set.
 */
package comm.fightinjury.photomaker;

/**
 * One cell of the My Creation grid: the image path and whether it is selected.
 */
public class FaceInjurySelectedImagesModel {
    private String path;
    private boolean checked;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

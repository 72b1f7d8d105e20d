package harry.bjg.rapmusicstudiowithbeatsv.model;

/**
 * One song of the device's music: its title and its file.
 */
public class HARRY_Songs {
    String title, path;

    public HARRY_Songs(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}

package cn.zenrevik.mod.audioeffect;

/**
 * A car sound preset as the user picks it: its effect id, name and car model.
 */
public class CarEffect {
    private int id;
    private String name;
    private String carName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }
}

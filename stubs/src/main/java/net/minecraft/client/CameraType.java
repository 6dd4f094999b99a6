// Stand-in for CameraType (Minecraft): the three camera views.
package net.minecraft.client;

public enum CameraType {
    /**
     * Only first person exists here; the game also has two third-person views.
     */
    FIRST_PERSON(true);

    private final boolean firstPerson;

    CameraType(boolean firstPerson) {
        this.firstPerson = firstPerson;
    }

    public boolean isFirstPerson() {
        return firstPerson;
    }
}

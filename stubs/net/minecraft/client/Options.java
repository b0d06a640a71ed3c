// Stand-in for Minecraft 1.21.1 (net.minecraft): plain engine class, only the members this mod uses.
package net.minecraft.client;

/** The client options the mod reads: only the camera type. */
public class Options {
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() { return cameraType; }

    public void setCameraType(CameraType type) { cameraType = type; }
}

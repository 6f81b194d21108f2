package unnamed;

// The game's settings; GameApp creates the one instance and reads nothing from it yet.
public final class Settings {
}

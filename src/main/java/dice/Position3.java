package dice;

public final class Position3 {

    public Position3(int x, int y, int z) {
            
    }
}

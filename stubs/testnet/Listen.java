/**
 * The test network's host with TCP port 80 open: accepts each connection and closes it.
 * Run: java Listen.java <port>
 */
public class Listen {
    public static void main(String[] args) throws Exception {
        try (java.net.ServerSocket server = new java.net.ServerSocket(Integer.parseInt(args[0]))) {
            while (true) {
                server.accept().close();
            }
        }
    }
}

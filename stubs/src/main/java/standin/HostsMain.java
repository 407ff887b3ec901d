/*
 * HostsMain: starts every host stand-in of this project (written for it) on loopback (127.0.0.1) and
 * keeps them running until the process ends: the home gateway (GatewayStandIn: TCP and the UDP
 * discovery responder), the cloud (CloudStandIn), the community service (CommunityStandIn) and the
 * infrared code library (IrLibraryStandIn) and an indoor unit's music server (IndoorUnitStandIn).
 * Start: mvn -q exec:java -Dexec.mainClass=standin.HostsMain
 * Ports (system properties): standin.gatewayPort (8899), standin.discoveryPort (7777),
 * standin.cloudPort (9090: the app posts SOAP to port 9090 of its cloud address),
 * standin.communityPort (18008), standin.irPort (8088), standin.indoorUnitPort (8081: the port the app calls).
 */
package standin;

public class HostsMain {

    public static void main(String[] args) throws Exception {
        final GatewayStandIn gateway = new GatewayStandIn(Integer.getInteger("standin.gatewayPort", 8899),
                Integer.getInteger("standin.discoveryPort", 7777), new Home()).start();
        final CloudStandIn cloud = new CloudStandIn(Integer.getInteger("standin.cloudPort", 9090)).<CloudStandIn>start().withGateway(gateway);
        Home home = gateway.getHome();
        final CommunityStandIn community = new CommunityStandIn(Integer.getInteger("standin.communityPort", 18008)).start();
        final IrLibraryStandIn ir = new IrLibraryStandIn(Integer.getInteger("standin.irPort", 8088)).start();
        final IndoorUnitStandIn indoorUnit = new IndoorUnitStandIn(Integer.getInteger("standin.indoorUnitPort", 8081)).start();

        System.out.println("gateway    tcp " + GatewayStandIn.HOST + ":" + gateway.getPort()
                + ", discovery udp " + GatewayStandIn.HOST + ":" + gateway.getUdpPort()
                + " (devId " + home.get("devId") + ", users admin/admin, demo/demo123)");
        System.out.println("cloud      " + cloud.getBaseUrl() + " (SOAP at servicev2.php; account demo/demo123)");
        System.out.println("community  " + community.getBaseUrl());
        System.out.println("ir library " + ir.getBaseUrl() + "yrc/m2.php? (the app's setting irLibraryUrl of cloudServerInfo)");
        System.out.println("indoor unit " + indoorUnit.getBaseUrl() + " (music; the gateway's TabletUserList names it)");
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                gateway.close();
                cloud.close();
                community.close();
                ir.close();
                indoorUnit.close();
            }
        }));
        Thread.currentThread().join();
    }
}

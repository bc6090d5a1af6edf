/*
 * Stand-in for the analyzer device, the host this machine lacks. It serves on loopback what the
 * app expects of the device (../shared/device-protocol.md): the discovery beacon to UDP 48000
 * every second, the command channel on TCP 45000 (CommandChannelServer: heartbeat, file list,
 * measures and the other commands typed on standard input), SFTP with Apache MINA SSHD (user,
 * password and port as model/LisDevice has them, a copy of the device folder seen as
 * pi/Spectrometer, uploads land in that copy) and camera frames to UDP 46000.
 * Start: DeviceStandIn FOLDER [command=45000] [sftp=22] [beacon=48000] [camera=46000]
 *        [address=127.0.0.1] [target=127.0.0.1]; then type "help".
 * A test starts it in the JVM: new DeviceStandIn(folder, ...).start(), the command methods, stop().
 */
package ru.syvenia.lismobile2.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import ru.syvenia.lismobile2.model.LisDevice;

public class DeviceStandIn
{
    /** UDPConnectionHelpActivity listens for the beacon on this port. */
    public static final int BEACON_PORT = 48000;
    /** UdpClient: 8-byte header, then up to 1016 bytes of a camera frame. */
    static final int FRAME_CHUNK = 1016;
    static final String HELP = String.join("\n",
            "measure LABEL Sym=percent[/sko][[min-max]] ... [grade=LIBRARY:GRADE] [group=G]",
            "        [calibration=C] [id=N] [error=CODE:TEXT] [serial]   measure (codes 2 and 3)",
            "counter N MAX      serial counter (code 10)",
            "timer PERCENT      serial timer progress (code 11)",
            "preview            start the camera preview (code 8)",
            "photo LABEL        take a part photo (code 9)",
            "frame FILE.jpg     one camera frame to the camera port",
            "quit               stop");

    LisDevice _device = new LisDevice();
    File _folder;
    Path _root;
    File _workFolder;
    String _address = "127.0.0.1";
    String _target = "127.0.0.1";
    int _commandPort;
    int _sftpPort;
    int _beaconPort;
    int _cameraPort;
    int _nextMeasureId;
    CommandChannelServer _commandServer;
    SshServer _sshd;
    DatagramSocket _udp;
    ScheduledExecutorService _timer;

    public DeviceStandIn(File folder)
    {
        this(folder, 0, 0, 0, 0);
    }

    /**
     * A port of 0 takes the protocol's: 45000 and 46000 from LisDevice, its SFTP port 22, 48000.
     */
    public DeviceStandIn(File folder, int commandPort, int sftpPort, int beaconPort, int cameraPort)
    {
        _folder = folder;
        _commandPort = commandPort > 0 ? commandPort : _device.getCommandChannelPort();
        _sftpPort = sftpPort > 0 ? sftpPort : _device.getSFTPPort();
        _beaconPort = beaconPort > 0 ? beaconPort : BEACON_PORT;
        _cameraPort = cameraPort > 0 ? cameraPort : _device.getCameraChannelPort();
        // IDs from the clock stay above the sample's and differ from one run to the next, so a
        // measure never clashes with one already in the app's Measures.db
        _nextMeasureId = (int)(System.currentTimeMillis() / 1000);
    }

    /** The device's own address: the servers bind it and the beacon carries it. */
    public void setAddress(String address)
    {
        _address = address;
    }

    /** The phone's address: the beacon and the camera frames go there. */
    public void setTarget(String target)
    {
        _target = target;
    }

    /** The folder that SFTP serves as pi/Spectrometer and that the file list reads. */
    public File getWorkFolder()
    {
        return _workFolder;
    }

    public boolean isAppConnected()
    {
        return _commandServer != null && _commandServer.getClientCount() > 0;
    }

    public void start() throws IOException
    {
        _root = Files.createTempDirectory("device-standin");
        _workFolder = _root.resolve(_device.getWorkDirPath()).toFile();
        _workFolder.mkdirs();
        for (File file : _folder.listFiles(File::isFile))
            Files.copy(file.toPath(), new File(_workFolder, file.getName()).toPath());

        _commandServer = new CommandChannelServer(_address, _commandPort, _workFolder);
        new Thread(_commandServer, "device-command-server").start();

        _sshd = SshServer.setUpDefaultServer();
        _sshd.setHost(_address);
        _sshd.setPort(_sftpPort);
        _sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        _sshd.setPasswordAuthenticator((user, password, session) ->
                _device.getSFTPUser().equals(user) && _device.getSFTPPass().equals(password));
        _sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        _sshd.setFileSystemFactory(new VirtualFileSystemFactory(_root));
        _sshd.start();

        _udp = new DatagramSocket(new InetSocketAddress(_address, 0));
        _timer = Executors.newSingleThreadScheduledExecutor();
        _timer.scheduleAtFixedRate(this::sendBeacon, 0, 1, TimeUnit.SECONDS);
        _timer.scheduleAtFixedRate(() -> _commandServer.send(7, new byte[0]), 5, 5, TimeUnit.SECONDS);
        log("serving " + _folder + " as " + _address + ": command TCP " + _commandPort + ", SFTP "
                + _sftpPort + ", beacon to " + _target + ":" + _beaconPort + ", camera to "
                + _target + ":" + _cameraPort);
    }

    public void stop()
    {
        if (_timer != null)
            _timer.shutdownNow();
        if (_commandServer != null)
            _commandServer.close();
        try
        {
            if (_sshd != null)
                _sshd.stop(true);
        }
        catch (IOException e)
        {
        }
        if (_udp != null)
            _udp.close();
        if (_root != null)
        {
            try (Stream<Path> paths = Files.walk(_root))
            {
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
            catch (IOException e)
            {
            }
        }
    }

    /**
     * Bytes 0-3 zero (the first chunk for UdpClient), 4-7 the size of the rest, 8 unused,
     * 9 = 0x02, 10-13 the device's IPv4, which the app checks against the sender's address.
     */
    void sendBeacon()
    {
        try
        {
            ByteBuffer data = MeasureLine.buffer(14);
            data.putInt(0).putInt(6).put((byte)0).put((byte)2);
            data.put(InetAddress.getByName(_address).getAddress());
            send(data.array(), _beaconPort);
        }
        catch (IOException e)
        {
            log("beacon: " + e.getMessage());
        }
    }

    void send(byte[] data, int port) throws IOException
    {
        _udp.send(new DatagramPacket(data, data.length, InetAddress.getByName(_target), port));
    }

    /**
     * Sends a measure (code 2, then code 3) from a line such as
     * "P-1 Fe=70.5 Cr=18.2 Ni=8.1 grade=Materials.db:AISI 304"; returns its measure ID.
     */
    public int sendMeasure(String line)
    {
        MeasureLine measure = MeasureLine.parse(line);
        int id = measure._id >= 0 ? measure._id : _nextMeasureId++;
        _commandServer.send(2, measure.measureData());
        _commandServer.send(3, measure.recordData(id, System.currentTimeMillis() / 1000));
        return id;
    }

    public void serialCounter(int counter, int max)
    {
        _commandServer.send(10, new byte[]{(byte)counter, (byte)max});
    }

    public void timerProgress(double percent)
    {
        _commandServer.send(11, MeasureLine.buffer(8).putDouble(percent).array());
    }

    public void startCameraPreview()
    {
        _commandServer.send(8, new byte[0]);
    }

    public void takePhoto(String label)
    {
        ByteBuffer data = MeasureLine.buffer(30);
        MeasureLine.putText(data, label, 30);
        _commandServer.send(9, data.array());
    }

    /**
     * One camera frame: "--frame", a Content-length line and the JPEG, cut into datagrams whose
     * header holds the chunk's offset (0, 1016, ...) and the frame's size.
     */
    public void sendFrame(File jpeg) throws IOException
    {
        byte[] image = Files.readAllBytes(jpeg.toPath());
        byte[] head = ("--frame\r\nContent-type: image/jpeg\r\nContent-length: " + image.length + "\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII);
        byte[] frame = new byte[head.length + image.length];
        System.arraycopy(head, 0, frame, 0, head.length);
        System.arraycopy(image, 0, frame, head.length, image.length);
        for (int offset = 0; offset < frame.length; offset += FRAME_CHUNK)
        {
            int n = Math.min(FRAME_CHUNK, frame.length - offset);
            ByteBuffer data = MeasureLine.buffer(8 + n);
            data.putInt(offset).putInt(frame.length).put(frame, offset, n);
            send(data.array(), _cameraPort);
            try
            {
                // the app reads datagram by datagram: a pause keeps loopback from dropping any
                Thread.sleep(1);
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }

    /**
     * Runs one typed command; returns false on "quit".
     */
    public boolean command(String line) throws IOException
    {
        String[] words = line.trim().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0])
        {
            case "":
                break;
            case "measure":
                log("measure " + sendMeasure(rest) + " sent");
                break;
            case "counter":
                String[] n = rest.split("\\s+");
                serialCounter(Integer.parseInt(n[0]), Integer.parseInt(n[1]));
                break;
            case "timer":
                timerProgress(Double.parseDouble(rest));
                break;
            case "preview":
                startCameraPreview();
                break;
            case "photo":
                takePhoto(rest);
                break;
            case "frame":
                sendFrame(new File(rest));
                break;
            case "quit":
                return false;
            default:
                System.out.println(HELP);
        }
        return true;
    }

    static void log(String message)
    {
        System.out.println("device: " + message);
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length < 1)
        {
            System.out.println("DeviceStandIn FOLDER [command=45000] [sftp=22] [beacon=48000] [camera=46000]"
                    + " [address=127.0.0.1] [target=127.0.0.1]");
            return;
        }
        Map<String, String> options = new HashMap<>();
        for (int i = 1; i < args.length; i++)
        {
            String[] pair = args[i].split("=", 2);
            options.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        DeviceStandIn device = new DeviceStandIn(new File(args[0]),
                Integer.parseInt(options.getOrDefault("command", "0")),
                Integer.parseInt(options.getOrDefault("sftp", "0")),
                Integer.parseInt(options.getOrDefault("beacon", "0")),
                Integer.parseInt(options.getOrDefault("camera", "0")));
        device.setAddress(options.getOrDefault("address", "127.0.0.1"));
        device.setTarget(options.getOrDefault("target", "127.0.0.1"));
        device.start();
        Runtime.getRuntime().addShutdownHook(new Thread(device::stop));
        System.out.println(HELP);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; )
        {
            try
            {
                if (!device.command(line))
                    System.exit(0);
            }
            catch (Exception e)
            {
                log("not done: " + e.getMessage());
            }
        }
        // no standard input (started in the background): serve until killed
        Thread.currentThread().join();
    }
}

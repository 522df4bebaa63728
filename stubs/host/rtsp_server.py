#!/usr/bin/python3
# Stand-in for the camera's live video: Debian's GStreamer RTSP server streams a test picture (colour bars)
# (640x512, 15 fps, JPEG over RTP) at rtsp://127.0.0.1:8554/live, bound to 127.0.0.1 only.
# Run with Debian's python (python3-gi, gir1.2-gst-rtsp-server-1.0, gstreamer1.0-plugins-base/good):
#   /usr/bin/python3 stubs/host/rtsp_server.py [--watch-stdin] [port]
# RtspStandIn starts it as a child process for the camera stand-in, the tests and the start command,
# with --watch-stdin: it then ends when its standard input closes, that is when the JVM ends.
import os
import signal
import sys

import gi

gi.require_version("Gst", "1.0")
gi.require_version("GstRtspServer", "1.0")
from gi.repository import GLib, Gst, GstRtspServer  # noqa: E402

LAUNCH = ("( videotestsrc is-live=true ! video/x-raw,width=640,height=512,framerate=15/1 ! videoconvert"
          " ! video/x-raw,format=I420 ! jpegenc ! rtpjpegpay name=pay0 pt=26 )")


def main():
    args = [a for a in sys.argv[1:] if a != "--watch-stdin"]
    port = args[0] if args else "8554"
    Gst.init(None)
    server = GstRtspServer.RTSPServer()
    server.set_address("127.0.0.1")
    server.set_service(port)
    factory = GstRtspServer.RTSPMediaFactory()
    factory.set_launch(LAUNCH)
    # One pipeline for every client, so a replay or a second reader joins the running stream.
    factory.set_shared(True)
    server.get_mount_points().add_factory("/live", factory)
    if server.attach(None) == 0:
        sys.exit("rtsp stand-in: cannot listen on 127.0.0.1:" + port)
    loop = GLib.MainLoop()
    for sig in (signal.SIGTERM, signal.SIGINT):
        GLib.unix_signal_add(GLib.PRIORITY_DEFAULT, sig, loop.quit)
    if "--watch-stdin" in sys.argv:
        def on_stdin(fd, condition):
            if condition & GLib.IOCondition.HUP or not os.read(fd, 1024):
                loop.quit()
                return False
            return True
        GLib.io_add_watch(sys.stdin.fileno(), GLib.PRIORITY_DEFAULT, GLib.IOCondition.IN | GLib.IOCondition.HUP,
                          on_stdin)
    print("rtsp stand-in: rtsp://127.0.0.1:" + port + "/live", flush=True)
    loop.run()


if __name__ == "__main__":
    main()

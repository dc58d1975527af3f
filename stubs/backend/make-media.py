# Makes the stand-in backend's media files under data/local/ with Debian's ffmpeg (run from this directory):
# stream/live.m3u8 over HLS packed-audio segments (ADTS AAC, each led by an ID3v2.4 tag with a PRIV transport-stream
# timestamp and a TIT2 "Title * Artist"), stream/relax.mp3, stream/channel.mp3, and one solid-colour PNG per image.
import os, struct, subprocess
def ffmpeg(*args):
    subprocess.run(['ffmpeg', '-loglevel', 'error', '-y', *args], check=True)
def syncsafe(n):
    return bytes([(n >> 21) & 0x7f, (n >> 14) & 0x7f, (n >> 7) & 0x7f, n & 0x7f])
def frame(fid, data):
    return fid.encode() + syncsafe(len(data)) + b'\0\0' + data
os.makedirs('data/local/stream', exist_ok=True)
os.makedirs('data/local/img', exist_ok=True)
titles = ["Calm Waters * Anna Rossi", "Night Breeze * Marco Verdi", "Slow Morning * Elena Neri"]
playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:0\n"
for i, title in enumerate(titles):
    ffmpeg('-f', 'lavfi', '-i', f'sine=frequency={330 + 110 * i}:duration=4', '-ac', '1', '-ar', '32000',
           '-c:a', 'aac', '-b:a', '32k', '-f', 'adts', '/tmp/seg.aac')
    priv = frame('PRIV', b'com.apple.streaming.transportStreamTimestamp\0' + struct.pack('>Q', i * 4 * 90000))
    body = priv + frame('TIT2', b'\x03' + title.encode() + b'\0')
    with open(f'data/local/stream/seg{i}.aac', 'wb') as out:
        out.write(b'ID3\x04\x00\x00' + syncsafe(len(body)) + body + open('/tmp/seg.aac', 'rb').read())
    playlist += f"#EXTINF:4.0,\nseg{i}.aac\n"
open('data/local/stream/live.m3u8', 'w').write(playlist + "#EXT-X-ENDLIST\n")
for name, freq in [('relax', 523), ('channel', 392)]:
    ffmpeg('-f', 'lavfi', '-i', f'sine=frequency={freq}:duration=5', '-ac', '1', '-ar', '22050',
           '-c:a', 'libmp3lame', '-b:a', '32k', '-id3v2_version', '0', f'data/local/stream/{name}.mp3')
for name, colour in [('logo-RDS', 'red'), ('logo-RAM', 'orange'), ('logo-DCR', 'purple'), ('logo-RELAX', 'teal'),
                     ('cover1', 'navy'), ('cover2', 'olive'), ('cover3', 'maroon')]:
    ffmpeg('-f', 'lavfi', '-i', f'color=c={colour}:s=64x64', '-frames:v', '1', f'data/local/img/{name}.png')

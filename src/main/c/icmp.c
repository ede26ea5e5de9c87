/*
 * native-libicmp: ICMP echo for IcmpServer. Addresses are ints in sin_addr.s_addr's byte order.
 * Each echo request carries its send time; replies are read without blocking into a small table
 * of the latest round-trip (to the kernel's receive timestamp of the reply) and the reply count per
 * source address.
 */
#include <jni.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <netinet/in.h>
#include <sys/socket.h>
#include <sys/time.h>

#define TABLE_SIZE 16

struct reply {
    jint ip;
    jint rtt;
    jint count;
};

static struct reply table[TABLE_SIZE];
static int table_next;
static int g_so = -1;
static int g_raw;
static unsigned short g_seq;

/* The wall clock, the clock of the kernel's receive timestamps. */
static long long now_us(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    return ts.tv_sec * 1000000LL + ts.tv_nsec / 1000;
}

static unsigned short checksum(const unsigned char *p, int len)
{
    unsigned int sum = 0;
    for (int i = 0; i + 1 < len; i += 2)
        sum += p[i] << 8 | p[i + 1];
    if (len & 1)
        sum += p[len - 1] << 8;
    while (sum >> 16)
        sum = (sum & 0xffff) + (sum >> 16);
    return ~sum & 0xffff;
}

static struct reply *find(jint ip, int add)
{
    for (int i = 0; i < TABLE_SIZE; i++)
        if (table[i].count > 0 && table[i].ip == ip)
            return &table[i];
    if (!add)
        return NULL;
    struct reply *r = &table[table_next];
    table_next = (table_next + 1) % TABLE_SIZE;
    r->ip = ip;
    r->count = 0;
    return r;
}

/* Reads every waiting reply. A raw socket also gets other ICMP traffic and an IP header. */
static void drain(void)
{
    unsigned char buf[1500];
    union { struct cmsghdr align; char buf[CMSG_SPACE(sizeof(struct timeval))]; } control;
    struct sockaddr_in from;
    struct iovec iov = { .iov_base = buf, .iov_len = sizeof(buf) };
    struct msghdr msg = { .msg_name = &from, .msg_namelen = sizeof(from), .msg_iov = &iov, .msg_iovlen = 1,
                          .msg_control = control.buf, .msg_controllen = sizeof(control.buf) };
    int n;
    while (g_so > 0 && (n = recvmsg(g_so, &msg, 0)) > 0) {
        long long stamp, arrival = now_us();
        struct cmsghdr *c = CMSG_FIRSTHDR(&msg);
        unsigned char *icmp = buf;
        if (c && c->cmsg_level == SOL_SOCKET && c->cmsg_type == SCM_TIMESTAMP) {
            struct timeval tv;
            memcpy(&tv, CMSG_DATA(c), sizeof(tv));
            arrival = tv.tv_sec * 1000000LL + tv.tv_usec;
        }
        if (g_raw) {
            icmp += (buf[0] & 0x0f) * 4;
            n -= icmp - buf;
        }
        msg.msg_namelen = sizeof(from);
        msg.msg_controllen = sizeof(control.buf);
        if (n < 8 + (int)sizeof(stamp) || icmp[0] != 0)
            continue;
        if (g_raw && (icmp[4] << 8 | icmp[5]) != (getpid() & 0xffff))
            continue;
        memcpy(&stamp, icmp + 8, sizeof(stamp));
        jint rtt = (jint)((arrival - stamp) / 1000);
        struct reply *r = find(from.sin_addr.s_addr, 1);
        r->rtt = rtt < 1 ? 1 : rtt;
        r->count++;
    }
}

JNIEXPORT jint JNICALL Java_com_tencent_qnet_core_IcmpServer_icmpSocket(JNIEnv *env, jclass cls)
{
    /* Android lets apps open ICMP datagram sockets; elsewhere that may need a raw socket. */
    int so = socket(AF_INET, SOCK_DGRAM | SOCK_NONBLOCK, IPPROTO_ICMP);
    g_raw = so < 0;
    if (so < 0)
        so = socket(AF_INET, SOCK_RAW | SOCK_NONBLOCK, IPPROTO_ICMP);
    /* Each reply then carries its receive time (SCM_TIMESTAMP) for drain(). */
    int on = 1;
    setsockopt(so, SOL_SOCKET, SO_TIMESTAMP, &on, sizeof(on));
    g_so = so;
    return so;
}

/* IcmpServer passes -1 when no socket could be opened. */
JNIEXPORT void JNICALL Java_com_tencent_qnet_core_IcmpServer_icmpClose(JNIEnv *env, jclass cls, jint so)
{
    if (so <= 0)
        return;
    close(so);
    if (so == g_so)
        g_so = -1;
}

JNIEXPORT jint JNICALL Java_com_tencent_qnet_core_IcmpServer_icmpPing(JNIEnv *env, jclass cls, jint so, jint toip)
{
    unsigned char pkt[8 + sizeof(long long)];
    long long stamp = now_us();
    struct sockaddr_in to;
    memset(pkt, 0, sizeof(pkt));
    pkt[0] = 8;
    pkt[4] = getpid() >> 8;
    pkt[5] = getpid();
    g_seq++;
    pkt[6] = g_seq >> 8;
    pkt[7] = g_seq;
    memcpy(pkt + 8, &stamp, sizeof(stamp));
    unsigned short sum = checksum(pkt, sizeof(pkt));
    pkt[2] = sum >> 8;
    pkt[3] = sum;
    memset(&to, 0, sizeof(to));
    to.sin_family = AF_INET;
    to.sin_addr.s_addr = toip;
    return sendto(so, pkt, sizeof(pkt), 0, (struct sockaddr *)&to, sizeof(to));
}

JNIEXPORT jint JNICALL Java_com_tencent_qnet_core_IcmpServer_icmpTryGetPing(JNIEnv *env, jclass cls, jint fromip)
{
    drain();
    struct reply *r = find(fromip, 0);
    return r ? r->rtt : 0;
}

JNIEXPORT jint JNICALL Java_com_tencent_qnet_core_IcmpServer_icmpTryGetPingCount(JNIEnv *env, jclass cls, jint fromip)
{
    drain();
    struct reply *r = find(fromip, 0);
    return r ? r->count : 0;
}

// Stand-in for the Plivo endpoint SDK's Outgoing call: only named in OnCallListener's signature, so empty; see README.
package com.plivo.endpoint;

public class Outgoing {
}

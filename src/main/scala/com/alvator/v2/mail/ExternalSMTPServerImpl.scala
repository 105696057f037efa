package com.alvator.v2.mail

/**
 * A mail relay outside the application: mail goes to the configured SMTP host and port, which
 * delivers it further.
 */
class ExternalSMTPServerImpl extends SMTPServerImpl with ExternalSMTPServerImplMBean

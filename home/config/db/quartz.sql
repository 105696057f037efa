-- Job store of the scheduler: the Quartz 1.x JDBC job store tables for Derby, with the table
-- prefix ELIXIR_ (quartz.properties: org.quartz.jobStore.tablePrefix), and the version table
-- of the installer (1.6.1, so no upgrade script runs).

CREATE TABLE elixir_version (
    id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),
    major INTEGER NOT NULL,
    minor INTEGER NOT NULL,
    patch INTEGER NOT NULL,
    CONSTRAINT pk_elixir_version PRIMARY KEY (id)
);

CREATE TABLE elixir_job_details (
    job_name VARCHAR(200) NOT NULL,
    job_group VARCHAR(200) NOT NULL,
    description VARCHAR(250),
    job_class_name VARCHAR(250) NOT NULL,
    is_durable VARCHAR(5) NOT NULL,
    is_volatile VARCHAR(5) NOT NULL,
    is_stateful VARCHAR(5) NOT NULL,
    requests_recovery VARCHAR(5) NOT NULL,
    job_data BLOB,
    CONSTRAINT pk_elixir_job_details PRIMARY KEY (job_name, job_group)
);

CREATE TABLE elixir_job_listeners (
    job_name VARCHAR(200) NOT NULL,
    job_group VARCHAR(200) NOT NULL,
    job_listener VARCHAR(200) NOT NULL,
    CONSTRAINT pk_elixir_job_listeners PRIMARY KEY (job_name, job_group, job_listener),
    CONSTRAINT fk_elixir_job_listeners_1 FOREIGN KEY (job_name, job_group) REFERENCES elixir_job_details (job_name, job_group)
);

CREATE TABLE elixir_triggers (
    trigger_name VARCHAR(200) NOT NULL,
    trigger_group VARCHAR(200) NOT NULL,
    job_name VARCHAR(200) NOT NULL,
    job_group VARCHAR(200) NOT NULL,
    is_volatile VARCHAR(5) NOT NULL,
    description VARCHAR(250),
    next_fire_time BIGINT,
    prev_fire_time BIGINT,
    priority INTEGER,
    trigger_state VARCHAR(16) NOT NULL,
    trigger_type VARCHAR(8) NOT NULL,
    start_time BIGINT NOT NULL,
    end_time BIGINT,
    calendar_name VARCHAR(200),
    misfire_instr SMALLINT,
    job_data BLOB,
    CONSTRAINT pk_elixir_triggers PRIMARY KEY (trigger_name, trigger_group),
    CONSTRAINT fk_elixir_triggers_1 FOREIGN KEY (job_name, job_group) REFERENCES elixir_job_details (job_name, job_group)
);

CREATE TABLE elixir_simple_triggers (
    trigger_name VARCHAR(200) NOT NULL,
    trigger_group VARCHAR(200) NOT NULL,
    repeat_count BIGINT NOT NULL,
    repeat_interval BIGINT NOT NULL,
    times_triggered BIGINT NOT NULL,
    CONSTRAINT pk_elixir_simple_triggers PRIMARY KEY (trigger_name, trigger_group),
    CONSTRAINT fk_elixir_simple_triggers_1 FOREIGN KEY (trigger_name, trigger_group) REFERENCES elixir_triggers (trigger_name, trigger_group)
);

CREATE TABLE elixir_cron_triggers (
    trigger_name VARCHAR(200) NOT NULL,
    trigger_group VARCHAR(200) NOT NULL,
    cron_expression VARCHAR(120) NOT NULL,
    time_zone_id VARCHAR(80),
    CONSTRAINT pk_elixir_cron_triggers PRIMARY KEY (trigger_name, trigger_group),
    CONSTRAINT fk_elixir_cron_triggers_1 FOREIGN KEY (trigger_name, trigger_group) REFERENCES elixir_triggers (trigger_name, trigger_group)
);

CREATE TABLE elixir_blob_triggers (
    trigger_name VARCHAR(200) NOT NULL,
    trigger_group VARCHAR(200) NOT NULL,
    blob_data BLOB,
    CONSTRAINT pk_elixir_blob_triggers PRIMARY KEY (trigger_name, trigger_group),
    CONSTRAINT fk_elixir_blob_triggers_1 FOREIGN KEY (trigger_name, trigger_group) REFERENCES elixir_triggers (trigger_name, trigger_group)
);

CREATE TABLE elixir_trigger_listeners (
    trigger_name VARCHAR(200) NOT NULL,
    trigger_group VARCHAR(200) NOT NULL,
    trigger_listener VARCHAR(200) NOT NULL,
    CONSTRAINT pk_elixir_trigger_listeners PRIMARY KEY (trigger_name, trigger_group, trigger_listener),
    CONSTRAINT fk_elixir_trigger_listeners_1 FOREIGN KEY (trigger_name, trigger_group) REFERENCES elixir_triggers (trigger_name, trigger_group)
);

CREATE TABLE elixir_calendars (
    calendar_name VARCHAR(200) NOT NULL,
    calendar BLOB NOT NULL,
    CONSTRAINT pk_elixir_calendars PRIMARY KEY (calendar_name)
);

CREATE TABLE elixir_paused_trigger_grps (
    trigger_group VARCHAR(200) NOT NULL,
    CONSTRAINT pk_elixir_paused_trigger_grps PRIMARY KEY (trigger_group)
);

CREATE TABLE elixir_fired_triggers (
    entry_id VARCHAR(95) NOT NULL,
    trigger_name VARCHAR(200) NOT NULL,
    trigger_group VARCHAR(200) NOT NULL,
    is_volatile VARCHAR(5) NOT NULL,
    instance_name VARCHAR(200) NOT NULL,
    fired_time BIGINT NOT NULL,
    priority INTEGER NOT NULL,
    state VARCHAR(16) NOT NULL,
    job_name VARCHAR(200),
    job_group VARCHAR(200),
    is_stateful VARCHAR(5),
    requests_recovery VARCHAR(5),
    CONSTRAINT pk_elixir_fired_triggers PRIMARY KEY (entry_id)
);

CREATE TABLE elixir_scheduler_state (
    instance_name VARCHAR(200) NOT NULL,
    last_checkin_time BIGINT NOT NULL,
    checkin_interval BIGINT NOT NULL,
    CONSTRAINT pk_elixir_scheduler_state PRIMARY KEY (instance_name)
);

CREATE TABLE elixir_locks (
    lock_name VARCHAR(40) NOT NULL,
    CONSTRAINT pk_elixir_locks PRIMARY KEY (lock_name)
);

INSERT INTO elixir_locks VALUES ('TRIGGER_ACCESS');
INSERT INTO elixir_locks VALUES ('JOB_ACCESS');
INSERT INTO elixir_locks VALUES ('CALENDAR_ACCESS');
INSERT INTO elixir_locks VALUES ('STATE_ACCESS');
INSERT INTO elixir_locks VALUES ('MISFIRE_ACCESS');

INSERT INTO elixir_version (major, minor, patch) VALUES (1, 6, 1);

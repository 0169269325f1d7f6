-- The example's tables and rows; run at start by jdbc:initialize-database (after the library's dictionary.sql).
CREATE TABLE IF NOT EXISTS example_person (
    PERSON_ID VARCHAR(64) NOT NULL PRIMARY KEY,
    NAME VARCHAR(50),
    STATUS VARCHAR(10),
    BIRTHDAY DATETIME
);
INSERT IGNORE INTO example_person VALUES
    ('p01', 'Alice', '0', '1990-01-01'), ('p02', 'Bob', '0', '1985-02-02'), ('p03', 'Carol', '1', '1992-03-03'),
    ('p04', 'Dave', '0', '1979-04-04'), ('p05', 'Eve', '1', '2000-05-05'), ('p06', 'Frank', '0', '1995-06-06'),
    ('p07', 'Grace', '0', '1988-07-07'), ('p08', 'Heidi', '1', '1991-08-08'), ('p09', 'Ivan', '0', '1983-09-09'),
    ('p10', 'Judy', '0', '1999-10-10'), ('p11', 'Mallory', '1', '1975-11-11'), ('p12', 'Oscar', '0', '2001-12-12');
-- The dictionary loads every row of its table once, and a row it cannot place (the library's tests leave
-- such rows here) leaves it empty: keep only the example's class.
DELETE FROM dictionary WHERE FS_CLASS IS NULL OR FS_CLASS <> 'example';
INSERT IGNORE INTO dictionary (FS_DICT_ITEM_ID, FS_TYPE, FS_TYPE_DESC, FS_ITEM_CODE, FS_ITEM_DESC, FS_CLASS, FI_LEVEL, FS_STATUS) VALUES
    ('example-status-0', 'person_status', 'Person status', '0', 'Active', 'example', 0, '0'),
    ('example-status-1', 'person_status', 'Person status', '1', 'Left', 'example', 0, '0');

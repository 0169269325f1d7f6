-- The data dictionary table that DictionaryMap reads and ExItemObj writes (MySQL). The load writes each
-- row's item description and status into dict.xml, and the type description of level 0 rows, so none of
-- them may be NULL.
CREATE TABLE IF NOT EXISTS dictionary (
    FS_DICT_ITEM_ID VARCHAR(64) NOT NULL PRIMARY KEY,
    FS_TYPE VARCHAR(64) NOT NULL,
    FS_TYPE_DESC VARCHAR(200),
    FS_ITEM_CODE VARCHAR(64) NOT NULL,
    FS_ITEM_DESC VARCHAR(200) NOT NULL,
    FS_PARENT_TYPE VARCHAR(64),
    FS_CLASS VARCHAR(64),
    FI_LEVEL INT,
    FS_STATUS VARCHAR(2) NOT NULL,
    CHECK (FI_LEVEL > 0 OR FS_TYPE_DESC IS NOT NULL)
);

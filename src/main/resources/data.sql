-- 启动时写入的初始数据，已存在则跳过。平台管理员 admin / admin123
INSERT INTO core_user (id, username, password, enabled, has_deleted, create_time)
SELECT 1, 'admin', '$2a$10$bzQAxQAkRzVDtOn1mkm.yOWA87J.WCU.qMl7shivhzzZ3g449EB.u', TRUE, FALSE, CURRENT_TIMESTAMP FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM core_user WHERE id = 1);

INSERT INTO global_config (id, has_deleted, create_time)
SELECT 1, FALSE, CURRENT_TIMESTAMP FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM global_config WHERE id = 1);

INSERT INTO email (id, smtp_service, smtp_port, is_ssl, has_deleted, create_time)
SELECT 1, 'localhost', 25, FALSE, FALSE, CURRENT_TIMESTAMP FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM email WHERE id = 1);

INSERT INTO system_message_push (id, is_open, has_deleted, create_time)
SELECT 1, FALSE, FALSE, CURRENT_TIMESTAMP FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM system_message_push WHERE id = 1);

INSERT INTO sms (id, is_enable, has_deleted, create_time)
SELECT 1, FALSE, FALSE, CURRENT_TIMESTAMP FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM sms WHERE id = 1);

-- 推广服务：每种活动类型一行，月价由平台设置
INSERT INTO promote_config (id, promote_type, name, price, has_deleted, create_time)
SELECT 1, 1, '满减', 30, FALSE, CURRENT_TIMESTAMP FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM promote_config WHERE id = 1);
INSERT INTO promote_config (id, promote_type, name, price, has_deleted, create_time)
SELECT 2, 2, '优惠券', 30, FALSE, CURRENT_TIMESTAMP FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM promote_config WHERE id = 2);
INSERT INTO promote_config (id, promote_type, name, price, has_deleted, create_time)
SELECT 3, 3, '满赠', 30, FALSE, CURRENT_TIMESTAMP FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM promote_config WHERE id = 3);
INSERT INTO promote_config (id, promote_type, name, price, has_deleted, create_time)
SELECT 4, 4, '单品折扣', 30, FALSE, CURRENT_TIMESTAMP FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM promote_config WHERE id = 4);

-- 推广服务按 3、6、12、24 个月购买的折扣（十分制，10 为不打折）
INSERT INTO global_config_attrs (global_config_id, attr_key, attr_value)
SELECT 1, 'serviceDiscountMonth3', '10' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM global_config_attrs WHERE global_config_id = 1 AND attr_key = 'serviceDiscountMonth3');
INSERT INTO global_config_attrs (global_config_id, attr_key, attr_value)
SELECT 1, 'serviceDiscountMonth6', '10' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM global_config_attrs WHERE global_config_id = 1 AND attr_key = 'serviceDiscountMonth6');
INSERT INTO global_config_attrs (global_config_id, attr_key, attr_value)
SELECT 1, 'serviceDiscountMonth12', '10' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM global_config_attrs WHERE global_config_id = 1 AND attr_key = 'serviceDiscountMonth12');
INSERT INTO global_config_attrs (global_config_id, attr_key, attr_value)
SELECT 1, 'serviceDiscountMonth24', '10' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM global_config_attrs WHERE global_config_id = 1 AND attr_key = 'serviceDiscountMonth24');

INSERT INTO global_config_attrs (global_config_id, attr_key, attr_value)
SELECT 1, 'storeWechatPublicNumberPattern', '1' FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM global_config_attrs WHERE global_config_id = 1 AND attr_key = 'storeWechatPublicNumberPattern');
-- 支付方式：余额可用，在线支付在平台配置网关参数后启用
INSERT INTO pay (id, pay_name, pay_type_code, is_enable, sort_num, has_deleted, create_time)
SELECT 1, '余额', 'balance', TRUE, 1, FALSE, CURRENT_TIMESTAMP FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM pay WHERE id = 1);
INSERT INTO pay (id, pay_name, pay_type_code, is_enable, sort_num, has_deleted, create_time)
SELECT 2, '支付宝', 'alipay', FALSE, 2, FALSE, CURRENT_TIMESTAMP FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM pay WHERE id = 2);
INSERT INTO pay (id, pay_name, pay_type_code, is_enable, sort_num, has_deleted, create_time)
SELECT 3, '微信支付', 'wechat', FALSE, 3, FALSE, CURRENT_TIMESTAMP FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM pay WHERE id = 3);
INSERT INTO pay (id, pay_name, pay_type_code, is_enable, sort_num, has_deleted, create_time)
SELECT 4, '银联', 'unionpay', FALSE, 4, FALSE, CURRENT_TIMESTAMP FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM pay WHERE id = 4);

// Local stand-in backend for the HireMe app: parse-server on PostgreSQL/PostGIS with the app's cloud
// code, LiveQuery for the chat, and file-based stand-ins for mail, push and Facebook sign-in.
// Started by start.sh; settings can be overridden through the environment variables below.
const path = require('path');

process.env.PARSE_SERVER_LOGS_FOLDER ??= 'null'; // log to stdout (server.log) only, no ./logs folder
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const seed = require('./seed.json');

process.chdir(__dirname); // the files adapter stores uploads under ./files
const port = Number(process.env.PORT) || 1337;
const serverURL = `http://localhost:${port}/parse`;
const liveQueryClasses = ['Message', 'Chat'];

const options = {
  appId: 'hireme',
  clientKey: 'hireme-client-key',
  masterKey: process.env.MASTER_KEY || 'hireme-master-key',
  databaseURI: process.env.DATABASE_URI || 'postgres://hireme:hireme@localhost:5432/hireme',
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  port,
  mountPath: '/parse',
  serverURL,
  publicServerURL: process.env.PUBLIC_SERVER_URL || serverURL,
  appName: 'HireMe',
  allowClientClassCreation: true,
  filesAdapter: new FSFilesAdapter(),
  emailAdapter: require('./mail-adapter'),
  verifyUserEmails: true,
  preventLoginWithUnverifiedEmail: false,
  push: { adapter: require('./push-adapter') },
  auth: { facebook: require('./facebook-auth') },
  liveQuery: { classNames: liveQueryClasses },
  startLiveQueryServer: true,
  enableInsecureAuthAdapters: false,
  encodeParseObjectInCloudFunction: true,
  enforcePrivateUsers: false, // chat members load each other
  logLevels: { cloudFunctionSuccess: 'verbose', triggerBeforeSuccess: 'verbose', triggerAfter: 'verbose' },
};

// Seed what a fresh install needs: class fields the queries rely on, the profile Field rows (only
// while the class is empty) and the config keys (only those not yet set, so tests can change them).
async function setup() {
  for (const [className, fields] of Object.entries(seed.schema)) {
    const schema = new Parse.Schema(className);
    const current = await schema.get().catch(() => null);
    const missing = Object.entries(fields).filter(([name]) => !(current && current.fields[name]));
    for (const [name, type] of missing) {
      const pointer = /^Pointer<(.+)>$/.exec(type);
      if (pointer) schema.addPointer(name, pointer[1]);
      else schema.addField(name, type);
    }
    if (!current) await schema.save();
    else if (missing.length) await schema.update();
  }
  if (!(await new Parse.Query('Field').first({ useMasterKey: true }))) {
    const acl = new Parse.ACL();
    acl.setPublicReadAccess(true);
    const rows = seed.fields.map((f, order) => new Parse.Object('Field', { ...f, scope: 'profile', order, ACL: acl }));
    await Parse.Object.saveAll(rows, { useMasterKey: true });
  }
  const config = await Parse.Config.get({ useMasterKey: true });
  const unset = Object.entries(seed.config).filter(([key]) => config.get(key) === undefined);
  if (unset.length) await Parse.Config.save(Object.fromEntries(unset));
}

(async () => {
  const server = await ParseServer.startApp(options);
  await setup();
  if (!server.liveQueryServer) throw new Error('LiveQuery server did not start');
  console.log(`HireMe parse-server running on ${serverURL}; LiveQuery server running on ws://localhost:${port}/parse for ${liveQueryClasses.join(', ')}`);
})().catch(e => {
  console.error('startup failed:', e);
  process.exit(1);
});
